/*
 * Edits a price range with two formatted text fields and a two-thumb MultiSlider that are kept in
 * step. Typing reformats the field through addCommaInteger and, after a 300 ms pause, moves the
 * thumbs. Moving a thumb rewrites its text field, except while the changeText flag is off. Apply
 * parses both fields and hands the numbers to OnClickPriceListener, and clear restores the
 * MINPRICE and MAXPRICE bounds. setOnClickPriceListener must be called before clear or apply is
 * tapped, since both handlers call the listener directly.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;

import io.apptik.widget.MultiSlider;

public class PriceFragment extends BaseFragment {
    @BindView(R.id.view_filter_back_bt_back)
    AppCompatImageButton view_filter_back_bt_back;
    @BindView(R.id.view_filter_layout)
    RelativeLayout view_filter_layout;
    @BindView(R.id.view_filter_bt_clear)
    Button view_filter_bt_clear;
    @BindView(R.id.view_filter_bt_apply)
    Button view_filter_bt_apply;
    @BindView(R.id.minEditText)
    EditText minEditText;
    @BindView(R.id.maxEditText)
    EditText maxEditText;
    @BindView(R.id.rangeSlider)
    MultiSlider rangeSlider;

    /**
     * These are only initial values; onBaseCreate overwrites both from the arguments before
     * setLayout shows them.
     */
    int maxPrice = 1000000;
    int minPrice = 0;
    /**
     * The fixed bounds are restored by clear, and MAXPRICE is passed as the max field's fallback
     * argument when the text is parsed.
     */
    final int MAXPRICE = 1000000;
    final int MINPRICE = 0;

    public static PriceFragment newInstance() {
        PriceFragment priceFragment = new PriceFragment();
        priceFragment.setArguments(new Bundle());
        return priceFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_filter_price;
    }

    OnClickPriceListener onClickPriceListener;

    /**
     * Created in onBaseCreate and used to delay SetMultiSlider after typing.
     */
    Handler handler;
    /**
     * False while SetMultiSlider moves the thumbs, so the slider listener does not write the
     * values back into the text fields and restart the watchers.
     */
    boolean changeText = true;

    // Moves the slider thumbs to the values typed in the text fields
    Runnable SetMultiSlider = new Runnable() {
        @Override
        public void run() {
            changeText = false;
            // Commas are removed from the displayed text before parsing; the min field passes 0
            // and the max field MAXPRICE as the second argument.
            rangeSlider.getThumb(0).setValue(Util.toInterger(minEditText.getText().toString().replace(",", ""), 0));
            rangeSlider.getThumb(1).setValue(Util.toInterger(maxEditText.getText().toString().replace(",", ""), MAXPRICE));
            changeText = true;
        }
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getInt returns 0 for missing keys, so a fragment made only by newInstance starts with
        // both bounds at 0.
        minPrice = bundle.getInt("FILTER_MIN_VALUE");
        maxPrice = bundle.getInt("FILTER_MAX_VALUE");
        handler = new Handler();

    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setLayout(LayoutInflater layoutInflater, View view) {
        minEditText.setText(Util.formatNumberCurrency(minPrice));
        maxEditText.setText(Util.formatNumberCurrency(maxPrice));
    }

    @Override
    protected void setEvent() {

        view_filter_bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minEditText.setText(Util.formatNumberCurrency(MINPRICE));
                maxEditText.setText(Util.formatNumberCurrency(MAXPRICE));
                // Setting both texts also fires the watchers, so the thumbs follow the reset
                // bounds after the usual delay.
                onClickPriceListener.onClickResetPrice();
            }
        });

        view_filter_bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minText = minEditText.getText().toString().replace(",", "");
                String maxText = maxEditText.getText().toString().replace(",", "");
                // Apply reads the text fields, not the slider, so a value typed within the last
                // 300 ms is still sent.
                onClickPriceListener.onClickApply(Util.toInterger(minText, 0), Util.toInterger(maxText, MAXPRICE));
            }
        });

        view_filter_back_bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrentActivity() instanceof MainFragmentActivity && getCurrentActivity() != null) {
                    MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                    mainFragmentActivity.openDrawerLayout(false);
                } else if (getCurrentActivity() instanceof ProductByCategory && getCurrentActivity() != null) {
                    ProductByCategory productByCategory = (ProductByCategory) getCurrentActivity();
                    productByCategory.openDrawerLayout(false);
                }
            }
        });


        minEditText.addTextChangedListener(new TextWatcher() {
            boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Avoid recursive calls
                if (isEditing)
                    return;

                // The flag stays true while addCommaInteger rewrites the Editable, so the change
                // that rewrite fires returns at once.
                isEditing = true;
                addCommaInteger(editable, minEditText, R.id.minEditText);
                isEditing = false;

                // Both fields share one runnable; removing it before reposting means the thumbs
                // move only 300 ms after the last keystroke in either field.
                handler.removeCallbacks(SetMultiSlider);
                handler.postDelayed(SetMultiSlider, 300);
            }
        });

        maxEditText.addTextChangedListener(new TextWatcher() {
            boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Avoid recursive calls
                if (isEditing)
                    return;

                isEditing = true;
                // Here the blanking that addCommaInteger may do also fires this watcher and is
                // stopped by the same flag.
                addCommaInteger(editable, maxEditText, R.id.maxEditText);
                isEditing = false;

                handler.removeCallbacks(SetMultiSlider);
                handler.postDelayed(SetMultiSlider, 300);
            }
        });

        rangeSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Thumb 0 drives the min field, and any other case falls through to the max field;
                // neither is written while changeText is false.
                if (thumbIndex == 0 && minEditText != null && changeText) {
                    minEditText.setText(Util.formatNumberCurrency(value));
                } else {
                    if (maxEditText != null && changeText) {
                        maxEditText.setText(Util.formatNumberCurrency(value));
                    }
                }
            }
        });

    }

    @Override
    protected BaseFragmentActivity getCurrentActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    public void setOnClickPriceListener(OnClickPriceListener onClickPriceListener) {
        this.onClickPriceListener = onClickPriceListener;
    }

    public void addCommaInteger(Editable s, EditText editText, int id) {
        double number;
        // Every non-digit is dropped, so "1,2a5" becomes "125", and an empty result fails to parse
        // and becomes 0.
        String value = s.toString().replaceAll("[^\\d]", "");
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            number = 0;
        }
        // The whole content is replaced with the formatted number, which re-enters the caller's
        // watcher.
        s.replace(0, s.length(), Util.formatNumberCurrency(number));
        // For the max field a result of "0" is shown as an empty field instead of 0.
        if (id == R.id.maxEditText) {
            if (s.toString().equals("0")) {
                editText.setText("");
            }
        }
    }

    /**
     * The host implements this to get the parsed bounds on apply and a notice when the range is
     * reset by clear.
     */
    public interface OnClickPriceListener {
        void onClickApply(int min, int max);

        void onClickResetPrice();
    }
}
