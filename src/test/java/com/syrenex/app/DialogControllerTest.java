/*
 * Exercises DialogController against a real MainActivity under Robolectric. Each test creates a
 * dialog with a layout type and a BaseCallback, fills it through the controller's show and set
 * methods, and calls show(). It then finds views by id in the latest shown dialog and clicks them.
 * Clicks land in the shared calls list, so its order is the order in which the callback methods
 * fired.
 */
package com.syrenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.ui.view.dialog.BaseCallback;
import com.syrenex.app.ui.view.dialog.DialogController;
import com.xyouxi.xyfx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogControllerTest extends HostTest {
    /**
     * JUnit builds a fresh instance for each test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    private final BaseCallback callback = new BaseCallback() {
        @Override
        public void onMainClick() {
            calls.add("main");
        }

        @Override
        public void onCloseClick() {
            calls.add("close");
        }
    };

    /**
     * Looks in whichever dialog Robolectric saw shown last, so it only finds views after show().
     */
    private static TextView text(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void oneButtonMessageHidesEmptyTitleAndCallsMain() {
        DialogController controller = new DialogController(start(MainActivity.class, null).get());
        // With type 1 the dialog has a single dialog_btn, as the checks below show.
        controller.create(1, callback);
        // No title is passed, so the title view is expected to be GONE rather than empty.
        controller.showMessage("余额不足", "知道了");
        controller.show();
        assertEquals(View.GONE, text(R.id.dialog_title).getVisibility());
        assertEquals("余额不足", text(R.id.dialog_content).getText().toString());
        assertEquals("知道了", text(R.id.dialog_btn).getText().toString());
        text(R.id.dialog_btn).performClick();
        assertEquals(List.of("main"), calls);
    }

    @Test
    public void updatePromptShowsProgressAndItsCloseButtonUnlessForced() {
        DialogController controller = new DialogController(start(MainActivity.class, null).get());
        controller.create(7, callback);
        // Passing false means the update is not forced, so the close view stays visible. The
        // button label "立即更新" comes from the controller itself.
        controller.showUpdatePrompt("新版本", "修复问题", false);
        controller.show();
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pro);
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close);
        assertEquals("新版本", text(R.id.dialog_title).getText().toString());
        assertEquals("立即更新", text(R.id.dialog_btn).getText().toString());
        // Before any download starts, the bar reads full at 100.
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking close and then the button gives ["close", "main"], in that order.
        close.performClick();
        text(R.id.dialog_btn).performClick();
        assertEquals(List.of("close", "main"), calls);

        // In progress mode the button becomes a label that cannot be clicked, starting at "0%",
        // and close is hidden.
        controller.showProgress();
        assertEquals("0%", text(R.id.dialog_btn).getText().toString());
        assertFalse(text(R.id.dialog_btn).isClickable());
        assertEquals(View.GONE, close.getVisibility());
        // A single value drives both views: 42 sets the bar to 42 and the label to "42%".
        controller.setProgress(42);
        assertEquals("42%", text(R.id.dialog_btn).getText().toString());
        assertEquals(42, bar.getProgress());

        // A forced prompt hides close on the dialog that is already showing, without calling
        // show() again.
        controller.showUpdatePrompt("新版本", "修复问题", true);
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void updateFailedPromptLongAndHtmlTextAndFinishingActivity() {
        MainActivity activity = start(MainActivity.class, null).get();
        DialogController controller = new DialogController(activity);
        controller.create(2, callback);
        // With type 2 the dialog has left and right buttons. showUpdateFailed fills the content
        // and both labels itself and leaves the title hidden.
        controller.showUpdateFailed();
        controller.show();
        assertEquals(View.GONE, text(R.id.dialog_title).getVisibility());
        assertEquals(activity.getString(R.string.dialog_content_update_fail), text(R.id.dialog_content).getText().toString());
        assertEquals("继续下载", text(R.id.dialog_btn_left).getText().toString());
        assertEquals(activity.getString(R.string.dialog_btn_cancel), text(R.id.dialog_btn_right).getText().toString());

        // Content of 151 characters makes the content view scroll through a
        // ScrollingMovementMethod.
        controller.setContent("长".repeat(151));
        assertTrue(text(R.id.dialog_content).getMovementMethod() instanceof ScrollingMovementMethod);
        // The HTML setters parse markup into Spanned text, so the title reads "公告" without its
        // tags.
        controller.setTitleHtml("<b>公告</b>");
        controller.setContentHtml("<i>内容</i>");
        assertEquals("公告", text(R.id.dialog_title).getText().toString());
        assertTrue(text(R.id.dialog_title).getText() instanceof Spanned);
        assertTrue(text(R.id.dialog_content).getText() instanceof Spanned);
        controller.dismiss();

        // Once the activity is finishing, show() leaves the dialog hidden and isShowing() stays
        // false.
        activity.finish();
        controller.show();
        assertFalse(controller.isShowing());
    }
}
