/*
 * Builds a dialog whose layout and clickable views are chosen by one integer type, and forwards
 * every button press and the back key to a single BaseCallback. The constructor picks the layout
 * through layoutForType, then setupButtons calls bindButtons once or twice to attach listeners to
 * views that layout must contain. Type 7 gets the main button and the close image, type 2 the left
 * and right pair, and types 1 and 5 only the main button. Any other type gets no click handling.
 */
package com.syrenex.app.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyouxi.xyfx.R;

public class ButtonDialog extends Dialog
{
    /**
     * Receiver for all clicks and back presses. It may be null, in which case each handler does
     * nothing.
     */
    private BaseCallback listener;

    ButtonDialog( Context context, int theme, int dialogId, BaseCallback listener)
    {
        super( context, theme );
        this.listener = listener;
        // The content view must be set before setupButtons runs, because findViewById only finds
        // views after inflation.
        setContentView( layoutForType( dialogId ) );
        setupButtons(dialogId);
    }

    private void setupButtons( int dialogId )
    {
        // Maps a dialog type to the groups it uses: group 1 is the main button, group 2 the left
        // and right pair, and group 3 the close image.
        switch( dialogId )
        {
            case 1:
            case 5:
                bindButtons( 1 );
                break;

            case 2:
                bindButtons( 2 );
                break;

            case 7:
                bindButtons( 1 );
                bindButtons( 3 );
                break;
        }
    }

    /**
     * Each group looks up its views by id, and each listener checks the listener field at click
     * time, not at bind time.
     */
    private void bindButtons( int buttonId )
    {
        switch( buttonId )
        {
            case 1:
            {
                TextView button = findViewById( R.id.dialog_btn );
                button.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        if( listener != null )
                        {
                            listener.onMainClick();
                        }
                    }
                } );
            }
            break;

            case 2:
            {
                TextView btnLeft = findViewById( R.id.dialog_btn_left );
                TextView btnRight = findViewById( R.id.dialog_btn_right );
                btnLeft.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        if( listener != null )
                        {
                            listener.onLeftClick();
                        }
                    }
                } );
                btnRight.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        if( listener != null )
                        {
                            listener.onRightClick();
                        }
                    }
                } );
            }
            break;

            case 3:
            {
                ImageView imgClose = findViewById( R.id.dialog_close );
                imgClose.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        if( listener != null )
                        {
                            listener.onCloseClick();
                        }
                    }
                } );
            }
            break;
        }
    }

    /**
     * Back is consumed here and reported as onCancel. Returning true without calling super keeps
     * the default back handling from running, so closing the dialog is left to the callback.
     */
    @Override
    public boolean onKeyDown( int keyCode, @NonNull KeyEvent event )
    {
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // 按下返回键 监听
            if( listener!=null )
            {
                listener.onCancel();
            }
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * Types with no case of their own, including 0, fall back to the layout with no buttons.
     */
    private int layoutForType( int dialogId )
    {
        switch( dialogId )
        {
            case 0:
            default:
                return R.layout.dialog_btn_no;

            case 1:
                return R.layout.dialog_btn_one;

            case 2:
                return R.layout.dialog_btn_two;

            case 7:
                return R.layout.dialog_app_update;
        }
    }
}
