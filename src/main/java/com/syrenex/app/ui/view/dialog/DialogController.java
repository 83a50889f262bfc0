/*
 * Owns one ButtonDialog for an activity and fills in its title, content, buttons and progress bar
 * after creation. create must run first: every other method returns quietly while dialog is null,
 * and each setter finds its view by id in whichever layout the dialog type chose. The show methods
 * combine setters into ready-made screens. These are the exit prompt, the message box and an
 * update flow that runs from showUpdatePrompt through showProgress and setProgress to
 * showUpdateFailed. dismiss cancels the dialog but keeps the reference.
 */
package com.syrenex.app.ui.view.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fc.tjlib.base.DisplayUtil;
import com.syrenex.app.config.AppConfig;
import com.syrenex.app.ui.base.BaseActivity;
import com.xyouxi.xyfx.R;

public class DialogController
{
    private BaseActivity activity;
    /**
     * Replaced on each create call and null until the first one.
     */
    private ButtonDialog dialog;

    public DialogController( BaseActivity activity )
    {
        this.activity = activity;
    }

    /**
     * Fixes the window width at 290 dp, converted to pixels by DisplayUtil. It runs right after
     * construction so the size is in place before show.
     */
    private void adjustWidth()
    {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.dpToPx( 290.0F );
        dialog.getWindow().setAttributes( params );
    }

    /**
     * Switches the update dialog into download mode. The main button becomes a non-clickable
     * percentage readout starting at 0%, the bar is reset, and the close image is hidden.
     */
    public void showProgress()
    {
        if(dialog==null) return;
        TextView content = dialog.findViewById( R.id.dialog_content );
        content.setText( "正在更新，请耐心等待" );
        content.setGravity( Gravity.CENTER );

        TextView btn = dialog.findViewById( R.id.dialog_btn );
        btn.setText( "0%" );
        btn.setClickable( false );

        ProgressBar pb = dialog.findViewById( R.id.dialog_pro );
        pb.setProgress( 0 );

        ImageView btnClose = dialog.findViewById( R.id.dialog_close );
        btnClose.setVisibility( View.GONE );
    }

    /**
     * Expects the two-button layout (type 2). Passing empty content hides the content view.
     */
    public void showExitPrompt(String tips)
    {
        setTitle( tips );
        setContent( "" );
        setLeftButtonText( R.string.dialog_btn_cancel );
        setRightButtonText( R.string.dialog_btn_exit );
    }

    /**
     * The left button offers to continue the download and the right one cancels. The empty title
     * hides the title view.
     */
    public void showUpdateFailed()
    {
        setTitle( "" );
        setContentText( R.string.dialog_content_update_fail );
        setLeftButtonText( "继续下载" );
        setRightButtonText( R.string.dialog_btn_cancel );
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener on the dialog, if one is set, also
     * fires.
     */
    public void dismiss()
    {
        if( dialog != null )
            dialog.cancel();
    }

    /**
     * Back presses are already intercepted inside ButtonDialog, so only touches outside need
     * turning off here.
     */
    public void create(int dialogId, BaseCallback callback)
    {
        dialog =  new ButtonDialog( activity, R.style.dialogStyle, dialogId, callback );
        dialog.setCanceledOnTouchOutside( false );
        adjustWidth();
    }

    public boolean isShowing()
    {
        if( dialog != null )
            return dialog.isShowing();
        return false;
    }

    public void showMessage( String message, String buttonText )
    {
        setTitle( "" );
        setContent( message );
        setMainButtonText( buttonText );
        setContentGravity( Gravity.CENTER_HORIZONTAL );
    }

    public void setMainButtonText( String text )
    {
        if( dialog == null )
        {
            return;
        }
        TextView btn = dialog.findViewById( R.id.dialog_btn );
        btn.setText( text );
    }

    public void setMainButtonColor( int color )
    {
        if( dialog == null )
        {
            return;
        }
        TextView btn = dialog.findViewById( R.id.dialog_btn );
        btn.setTextColor( color );
    }

    public void setCancelable( boolean flag )
    {
        if( dialog != null )
            dialog.setCancelable( flag );
    }

    public void setCanceledOnTouchOutside( boolean flag )
    {
        if( dialog != null )
            dialog.setCanceledOnTouchOutside( flag );
    }

    public void setContentText( int resId )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_content );
        tv.setText( resId );
    }

    /**
     * Null or empty text hides the content view, and nothing here shows it again, so a later
     * non-empty call leaves it hidden. Text longer than 150 characters also turns on scrolling: a
     * 151-character note becomes capped and scrollable, while a 150-character one does not.
     */
    public void setContent( String text )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_content );
        if( !TextUtils.isEmpty( text ) )
        {
            tv.setText( text );

            if( text.length() > 150 )
            {
                enableContentScroll();
            }
        }
        else
        {
            tv.setVisibility( View.GONE );
        }
    }

    /**
     * Renders the text as HTML but, unlike setContent, never enables scrolling for long text.
     */
    public void setContentHtml( String text )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_content );
        if( !TextUtils.isEmpty( text ) )
        {
            tv.setText( Html.fromHtml( text ) );
        }
        else
        {
            tv.setVisibility( View.GONE );
        }
    }

    public void setContentGravity( int gravity )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_content );
        tv.setGravity( gravity );
    }

    /**
     * Caps the height at the screen height minus 200 dp when AppConfig.screenHeight is known. For
     * example, 1920 px on a 3x density screen gives 1920 − 600 = 1320 px. With a height of 0 or
     * less, only scrolling is enabled and there is no cap.
     */
    public void enableContentScroll()
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_content );
        int h = AppConfig.screenHeight;
        if( h > 0 )
        {
            tv.setMaxHeight( h - DisplayUtil.dpToPx( 200.0F ) );
        }
        tv.setMovementMethod( new ScrollingMovementMethod() );
    }

    public void setLeftButtonText( int resId )
    {
        if( dialog == null )
            return;
        TextView btn = dialog.findViewById( R.id.dialog_btn_left );
        btn.setText( resId );
    }

    public void setLeftButtonText( String text )
    {
        if( dialog == null )
            return;
        TextView btn = dialog.findViewById( R.id.dialog_btn_left );
        btn.setText( text );
    }

    public void setLeftButtonColor( int color )
    {
        if( dialog == null )
            return;
        TextView btn = dialog.findViewById( R.id.dialog_btn_left );
        btn.setTextColor( color );
    }

    public void setRightButtonText( int resId )
    {
        if( dialog == null )
            return;
        TextView btn = dialog.findViewById( R.id.dialog_btn_right );
        btn.setText( resId );
    }

    public void setRightButtonText( String text )
    {
        if( dialog == null )
            return;
        TextView btn = dialog.findViewById( R.id.dialog_btn_right );
        btn.setText( text );
    }

    public void setRightButtonColor( int color )
    {
        if( dialog == null )
        {
            return;
        }
        TextView btn = dialog.findViewById( R.id.dialog_btn_right );
        btn.setTextColor( color );
    }

    /**
     * Follows the same rule as setContent: null or empty text hides the title view, and it stays
     * hidden.
     */
    public void setTitle( String text )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_title );
        if( !TextUtils.isEmpty( text ) )
        {
            tv.setText( text );
        }
        else
        {
            tv.setVisibility( View.GONE );
        }
    }

    public void setTitleHtml( String text )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_title );
        if( !TextUtils.isEmpty( text ) )
        {
            tv.setText( Html.fromHtml( text ) );
        }
        else
        {
            tv.setVisibility( View.GONE );
        }
    }

    public void setTitleGravity( int gravity )
    {
        if( dialog == null )
            return;
        TextView tv = dialog.findViewById( R.id.dialog_title );
        tv.setGravity( gravity );
    }

    /**
     * A forced update hides the close image, so the main button is the only way on. The button is
     * made clickable again and the bar filled to 100, undoing what showProgress set.
     */
    public void showUpdatePrompt( String title, String content, boolean forced )
    {
        if( dialog == null )
        {
            return;
        }
        if( !forced )
        {
            ImageView btnClose = dialog.findViewById( R.id.dialog_close );
            btnClose.setVisibility( View.VISIBLE );
        }
        else
        {
            ImageView btnClose = dialog.findViewById( R.id.dialog_close );
            btnClose.setVisibility( View.GONE );
        }
        setTitle( title );
        setContent( content );
        setMainButtonText( "立即更新" );

        TextView btn = dialog.findViewById( R.id.dialog_btn );
        btn.setClickable( true );
        ProgressBar pb = dialog.findViewById( R.id.dialog_pro );
        pb.setProgress( 100 );
    }

    /**
     * Writes the value both as the button label and as the bar position, so 42 shows "42%". The
     * value is not clamped here.
     */
    public void setProgress( int progress )
    {
        if( dialog == null )
        {
            return;
        }
        TextView btn = dialog.findViewById( R.id.dialog_btn );
        btn.setText( progress+"%" );
        ProgressBar pb = dialog.findViewById( R.id.dialog_pro );
        pb.setProgress( progress );
    }

    /**
     * BadTokenException is caught because the activity window can go away between the isFinishing
     * check and show. The failure is only printed.
     */
    public void show()
    {
        if( dialog == null || activity.isFinishing() )
        {
            return;
        }
        try
        {
            dialog.show();
        }
        catch( WindowManager.BadTokenException e )
        {
            e.printStackTrace();
        }
    }
}
