package com.lormerex.homeprise.app.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormerex.homeprise.R;

/**
 * Full-screen popup showing an error text; a tap anywhere on it closes it. The two-argument
 * constructor only builds it, so show() must be called.
 */
public class PopupError
{
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               Popup Event      //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnPopupEvent
    {
        void onPopupOpen(PopupError popupLoadingHelper);
        void onPopupDismiss(PopupError popupLoadingHelper);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                 Constantes      //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int TIMER_SHORT = 2000;
    public static final int TIMER_LONG = 5000;
    /**
     * Any timer of 0 or below leaves the popup open until it is tapped or dismissed.
     */
    public static final int TIMER_INFINIT = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                     Atributos   //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private PopupWindow popup;
    /**
     * First child of the activity's content view. setContentView must have run before
     * construction, or this is null.
     */
    private View parent;
    //evento de click
    private OnPopupEvent onPopupEvent;
    //guarda a instancia da Activity corrente
    private Activity currentActivity;

    /********************************************************************************************************************
     * Construtores
     *******************************************************************************************************************/

    public PopupError(Activity activity, String error) {
        currentActivity = activity;
        //seta a view pai
        parent = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        //chama o init pra iniciar as configurações
        init(error);
    }

    /**
     * This constructor shows the popup at once, so a listener set afterwards never gets
     * onPopupOpen. It still gets onPopupDismiss.
     */
    public PopupError(Activity activity, String error, int timer_out) {
        currentActivity = activity;
        //seta a view pai
        parent = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        //chama o init pra iniciar as configurações
        init(error);
        //mostra o popup
        show();
        //após timer fecha o popup
        if (timer_out > 0) {
            // Handler binds to the calling thread's Looper, so this must run on a thread that has
            // one, normally the main thread. The delay counts from construction, not from when the
            // posted show runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, timer_out);
        }
    }

    private void init(String error){
        LayoutInflater layoutInflater
                = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_error, null, true);

        //seta o popup
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // setAttachedInDecor exists only from API 22, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            popup.setAttachedInDecor(false);
        }
        //define o layout e configs
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On older Android versions a PopupWindow needs a background for back-key dismissal. An
        // empty BitmapDrawable gives one without drawing anything.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(false);
        popup.setTouchable(true);
        // Focusable, so the popup takes key events, including back.
        popup.setFocusable(true);

        //pega a referencia do textview
        TextView popup_msg = (TextView) popupView.findViewById(R.id.popup_error_tv);
        //seta o texto
        popup_msg.setText(error);

        //looks for a click to dismiss the notification
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Captured for the listener below, where this would refer to the anonymous class.
        final PopupError popupError = this;
        //looks for pupup dismiss
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires for every close path: tap, timer, back or dismiss().
                if (onPopupEvent != null)
                    onPopupEvent.onPopupDismiss(popupError);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                       Construtores/Getters/Setters
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Mostra o popup
     */
    public PopupError show(){
        //dispara o evento de abertura
        if (onPopupEvent != null)
            onPopupEvent.onPopupOpen(this);
        //mostra o popup
        parent.post(new Runnable() {
            // onPopupOpen has already fired by now; the popup only appears when this runs. Posting
            // to parent waits until the view has a window token, since showAtLocation fails
            // without one.
            @Override
            public void run() {
                popup.showAtLocation(parent, Gravity.TOP, 0, 0);
            }
        });
        //retorna a própria classe para ser gerenciado a partir do returno
        return this;
    }

    /**
     * retorna se o popup já está sendo exibido ou não
     * @return popup.isShowing()
     */
    public boolean isShowing(){
        return popup.isShowing();
    }

    /**
     * Oculta o popup
     */
    public PopupError dismiss(){
        popup.dismiss();
        return this;
    }

    /**
     * define e inicializa o evento ao fechar o popup
     * @param onPopupEvent evento final
     */
    public void setOnPopupEvent(OnPopupEvent onPopupEvent) {
        this.onPopupEvent = onPopupEvent;
    }

}
