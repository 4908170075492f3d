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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;

/**
 * Full-screen loading overlay that shows a progress bar and, optionally, a result image before
 * closing. Tapping it never closes it; the tap goes to onTouchBackground.
 */
public class PopupLoading {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               Popup Event      //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnPopupEvent {
        void onPopupOpen(PopupLoading popupLoadingHelper);
        void onPopupDismiss(PopupLoading popupLoadingHelper);
        /**
         * Called on taps on the overlay; the popup stays open.
         */
        void onTouchBackground(PopupLoading popupLoadingHelper);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                     Atributos   //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private PopupWindow popup;
    private View parent;
    //objetos do popup
    private ImageView popup_loading_iv;
    /**
     * Shown while loading. dismiss(listener, delay) hides it and shows popup_loading_iv instead.
     */
    private ProgressBar popup_loading_pgb;
    /**
     * The show that show() posted last. show() and dismiss() remove it while it waits, so a popup
     * dismissed before it ran stays closed.
     */
    private Runnable postedShow;
    //evento de click
    private OnPopupEvent onPopupEvent;
    //guarda a instancia da Activity corrente
    private Activity activity;

    /********************************************************************************************************************
     * Construtores
     *******************************************************************************************************************/

    public PopupLoading(Activity activity) {
        this.activity = activity;
        //seta a view pai
        parent = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_loading, null, true);
        //seta o popup
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            popup.setAttachedInDecor(false);
        }
        //define o layout e configs
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(false);
        // Not focusable, unlike PopupError, so key events, including back, stay with the activity.
        popup.setFocusable(false);
        //pega as referencias dos objetos da view
        popup_loading_iv = (ImageView) popupView.findViewById(R.id.popup_loading_iv);
        popup_loading_pgb = (ProgressBar) popupView.findViewById(R.id.popup_loading_pgb);

        //looks for pupup dismiss
        final PopupLoading popupLoading = this;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopupEvent != null)
                    onPopupEvent.onPopupDismiss(popupLoading);
            }
        });

        //looks for background click
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the tap; closing is left to the listener.
                if (onPopupEvent != null)
                    onPopupEvent.onTouchBackground(popupLoading);
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                       Construtores/Getters/Setters
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Mostra o popup
     */
    public PopupLoading show(){
        //dispara o loading
        if (onPopupEvent != null)
            onPopupEvent.onPopupOpen(this);
        //mostra o loading
        parent.removeCallbacks(postedShow);
        parent.post(postedShow = new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    Util.hideSoftKeyboard(activity);
                }
                // Posted to parent so the popup is shown only once the view has a window token.
                // onPopupOpen has already fired before this runs.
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
    public PopupLoading dismiss() {
        // Plain close: no result image, and the current listener is kept.
        return dismiss(null, 0);
    }

    /**
     * Oculta o popup e dispara o evento de fechamento automatico
     * Chama o evento OnPopupEvent.onPopupDismiss somente após exibir a resposta de uso para o usuario
     */
    public PopupLoading dismissAutoHide(OnPopupEvent onPopupEventAutoHide){
        // loading_success_delay is used as milliseconds. Any view from the popup serves to reach
        // the resources.
        if (onPopupEventAutoHide == null)
            dismiss();
        else
            dismiss(onPopupEventAutoHide, popup_loading_iv.getContext().getResources().getInteger(R.integer.loading_success_delay));
        //retoriono o proprio objeto para controle pelo chamador se precisar
        return this;
    }

    /**
     * dismiss do loading, exibindo a resposta antes de fechar quando houver um listener
     */
    public PopupLoading dismiss(final OnPopupEvent onPopupEventAutoHide, int success_delay){
        // The null-listener path closes at once. The isShowing check makes a repeated dismiss a
        // no-op.
        if (onPopupEventAutoHide == null){
            parent.removeCallbacks(postedShow);
            if (popup != null && isShowing())
                popup.dismiss();
        }
        else {
            //seta o novo listener q era a janela final (sucesso ou erro)
            onPopupEvent = onPopupEventAutoHide;
            //oculta o progress para exibir a resposta
            popup_loading_pgb.setVisibility(View.GONE);
            //mostra o ImageView da resposta
            popup_loading_iv.setVisibility(View.VISIBLE);
            //adiciona um delay para que o usuário possa ver a resposta antes de fechar
            //chama a si memso novamente porem do fechamento automatico usando o listener de dismiss do popup
            if (success_delay >= 1) {
                // The previous listener was replaced above and is not restored, so onPopupDismiss
                // goes only to the auto-hide listener. Only a delay of 1 or more schedules the
                // close; otherwise the result image stays until dismiss() is called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The null path closes the popup, which fires onDismiss and so the
                        // auto-hide listener's onPopupDismiss.
                        dismiss(null, 0);
                    }
                }, success_delay);
            }
        }
        //retoriono o proprio objeto para controle pelo chamador se precisar
        return this;
    }

    /**
     * define e inicializa o evento ao fechar o popup
     * @param onPopupEvent evento final
     */
    public void setOnPopupEvent(OnPopupEvent onPopupEvent) {
        // dismiss(listener, delay) replaces this listener, so set it again after an auto-hide if
        // it is still needed.
        this.onPopupEvent = onPopupEvent;
    }

}
