package com.lormerex.homeprise.app.AppHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormerex.homeprise.R;

/**
 * Wraps an AlertDialog.Builder around the R.layout.dialog view. The message is written into that
 * view's own TextView, so text set through the builder's setMessage would appear separately from
 * it.
 */
public class Dialog {
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               Dialog Event     //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public interface DialogEventListener {
        /**
         * @param dialogBuilder instancia do builder, caso seja necessário utilizar alguma propriedade do dialog
         */
        void onConfirm(AlertDialog.Builder dialogBuilder);

        /**
         * @param dialogBuilder instancia do builder, caso seja necessário utilizar alguma propriedade do dialog
         */
        void onCancel(AlertDialog.Builder dialogBuilder);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                     Atributos  //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private Activity activity;
    /**
     * Shared by both constructors and passed to the listeners. Each show() call builds a new
     * dialog from it.
     */
    AlertDialog.Builder builder;
    /**
     * Bound once at construction. Every dialog from this builder shows this one inflated view, so
     * setMessage updates the same TextView.
     */
    TextView message_tv;
    /**
     * The one inflated view; show() takes it off the last dialog before the builder adds it to the
     * next one.
     */
    View view;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                  Construtores  //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Construtor padrão, Mostra o dialigo de mensagem
     *
     * @param activity activity corrente
     */
    public Dialog(Activity activity) {
        //seta os parametros
        this.activity = activity;
        //instancia o builder
        builder = new AlertDialog.Builder(activity);
        //poupula a view dialog
        view = activity.getLayoutInflater().inflate(R.layout.dialog, null);
        //popula a textView da mensagem
        message_tv = (TextView) view.findViewById(R.id.message);
        //seta a view
        builder.setView(view);

    }

    /**
     * Construtor padrão, Mostra o dialigo de mensagem e um ok para fechar e cancel.
     * qualquer retorno será dado via evento, fornecido pela propriedade
     *
     * @param activity activity corrente
     */
    public Dialog(final Activity activity, final DialogEventListener dialogEventListener) {
        //seta os parametros
        this.activity = activity;
        //instancia o builder
        builder = new AlertDialog.Builder(activity);
        //poupula a view dialog
        view = activity.getLayoutInflater().inflate(R.layout.dialog, null);
        //popula a textView da mensagem
        message_tv = (TextView) view.findViewById(R.id.message);
        //seta a view
        builder.setView(view);
        //adiciona o botao ok
        builder.setPositiveButton(R.string.app_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets the builder, not the dialog that is showing. AlertDialog
                // closes itself after either button, so no dismiss is needed here. The listener is
                // called without a null check, so this constructor needs a non-null one.
                dialogEventListener.onConfirm(builder);
            }
        });
        //adiciona o botao cancel
        builder.setNegativeButton(R.string.app_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same contract as confirm: the builder is passed and the dialog is already
                // closing.
                dialogEventListener.onCancel(builder);
            }
        });

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                             Getters/Setters    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * define a mensagem do dialog
     * retorna o builder para uso posterior
     *
     * @param message mensagem
     * @return builder
     */
    public AlertDialog.Builder setMessage(String message) {
        //seta a mensagem
        message_tv.setText(message);
        //retorna a instancia do builder
        return builder;
    }

    /**
     * Mostra o dialogo
     */
    public void show() {
        //cria o dialogo
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        builder.show();

    }

    /**
     * retorna a instancia do builder caso seja necessário alterar algo que esteja oculto para esta classe
     *
     * @return builder
     */
    public AlertDialog.Builder getBuilder() {
        // Changes made through this builder only affect dialogs created by later show() calls.
        return builder;
    }

}
