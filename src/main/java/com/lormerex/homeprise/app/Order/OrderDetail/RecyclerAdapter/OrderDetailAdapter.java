/*
 * Turns a flat list of OrderDetailItem rows into the order-detail screen's RecyclerView rows. Each
 * item's type field selects a layout and view holder in onCreateViewHolder, and setData fills that
 * holder from the single payload the item carries: a header, product, price, address or remark.
 * Plain and discounted prices share one row layout. Remarks reuse the address layout with every
 * line but the address text hidden. No click handling is attached to any row.
 */
package com.lormerex.homeprise.app.Order.OrderDetail.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;

public class OrderDetailAdapter extends BaseRecyclerAdapter<OrderDetailItem> {

    /**
     * View-type codes; each OrderDetailItem must carry one of these in its type field, since
     * getItemViewType returns that field unchanged.
     */
    public static final int HEADER = 0;
    public static final int PRODUCT_ITEM = 1;
    public static final int PRICE_ITEM = 2;
    public static final int ADDRESS_ITEM = 3;
    public static final int PRICE_DISCOUNT_ITEM = 4;
    public static final int USER_REMARK = 5;

    private final int HOUSE_TYPE = 1;
    private final int CONDO_TYPE = 2;

    public OrderDetailAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Empties the backing list only; no change notification is sent here, so the RecyclerView is
     * not told the rows are gone.
     */
    public void clearItems() {
        this.listItem.clear();
    }

    /**
     * Picks the binding by holder class, which follows from the view type chosen in
     * onCreateViewHolder, and reads only the payload for that type; for example, a
     * PRICE_DISCOUNT_ITEM row gets a PriceViewHolder and uses item.priceItem.
     */
    @Override
    protected void setData(final RecyclerView.ViewHolder holder, final OrderDetailItem item, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleText.setText(item.header.title);
            headerViewHolder.subTitleText.setText(item.header.subTitle);

            // An empty subtitle sets its view to GONE, so a header built with only a title takes
            // no space for it.
            headerViewHolder.subTitleText.setVisibility(!item.header.subTitle.equals("") ? View.VISIBLE : View.GONE);

            // A color of -1 is the HeaderItem default and means fall back to the black color
            // resource; any other int is used directly as the text color.
            headerViewHolder.titleText.setTextColor(item.header.colorTitle != -1 ? item.header.colorTitle : getCurrentActivity().getResources().getColor(R.color.black));
            headerViewHolder.subTitleText.setTextColor(item.header.colorSubTitle != -1 ? item.header.colorSubTitle : getCurrentActivity().getResources().getColor(R.color.black));
        } else if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;

            productViewHolder.amountText.setText(String.format(getCurrentActivity().getResources().getString(R.string.order_qty_text), String.valueOf(item.productItem.amount)));
            // The prefix number is the adapter position, which counts every row before this one,
            // not only products; with a header at position 0, the first product reads "1. ".
            productViewHolder.productNameText.setText(position+". "+item.productItem.productName);
            productViewHolder.normalPriceText.setText(Util.formatNumberCurrencyTwoDigit(item.productItem.totalNormalPrice));
            productViewHolder.priceText.setText(Util.formatNumberCurrencyTwoDigit(item.productItem.totalPrice));

            // The normal price and its currency prefix appear only when the product is discounted:
            // totalPrice 80 with totalNormalPrice 100 shows both, while equal prices hide them.
            if (item.productItem.totalPrice < item.productItem.totalNormalPrice) {
                productViewHolder.normalPriceText.setVisibility(View.VISIBLE);
                productViewHolder.normalPrefixBaht.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.normalPriceText.setVisibility(View.GONE);
                productViewHolder.normalPrefixBaht.setVisibility(View.GONE);
            }

            // The background ring follows the status icon: the waiting-for-payment and pay-success
            // icons get brand_check_bg, and any other icon gets cycle_border_orange.
            if (item.productItem.iconRes == R.drawable.icon_v_waitingforpayment_white ||
                    item.productItem.iconRes == R.drawable.icon_v_paysuccess_white) {

                productViewHolder.iconStatus.setBackground(getCurrentActivity().getResources().getDrawable(R.drawable.brand_check_bg));

            } else {
                productViewHolder.iconStatus.setBackground(getCurrentActivity().getResources().getDrawable(R.drawable.cycle_border_orange));
            }

            productViewHolder.iconStatus.setImageResource(item.productItem.iconRes);

        } else if (holder instanceof PriceViewHolder) {
            PriceViewHolder priceViewHolder = (PriceViewHolder) holder;
            priceViewHolder.titlePrice.setText(item.priceItem.title);


            // The shipping row is recognised by its title matching the order_detail_title_shipping
            // string, so it must be built with exactly that resource text; a price of zero or less
            // then shows the free-shipping text instead of an amount.
            if (item.priceItem.title.equals(getCurrentActivity().getResources().getString(R.string.order_detail_title_shipping)) && item.priceItem.price <= 0) {
                priceViewHolder.priceText.setText(getCurrentActivity().getResources().getString(R.string.cart_shipping_free_text));
            } else {
                priceViewHolder.priceText.setText(Util.formatNumberCurrencyTwoDigit(item.priceItem.price));
            }

            // Both branches set both the background and the title color, because holders are
            // reused across rows and would otherwise keep the previous row's look.
            if (item.priceItem.highlight) {
                priceViewHolder.parentPriceItem.setBackgroundColor(getCurrentActivity().getResources().getColor(R.color.order_summary_background));
                priceViewHolder.titlePrice.setTextColor(getCurrentActivity().getResources().getColor(R.color.order_summary_title));
            } else {
                priceViewHolder.titlePrice.setTextColor(getCurrentActivity().getResources().getColor(R.color.dark_gray));
                priceViewHolder.parentPriceItem.setBackgroundColor(getCurrentActivity().getResources().getColor(R.color.white));
            }

            // Discount rows share PriceViewHolder with plain price rows, so the item's type, not
            // the holder, decides the strikethru background; clearing it in the other branch stops
            // a recycled holder from carrying it over.
            if (item.type == PRICE_DISCOUNT_ITEM) {
                priceViewHolder.priceText.setBackground(getCurrentActivity().getResources().getDrawable(R.drawable.strikethru));
            } else {
                priceViewHolder.priceText.setBackground(null);
            }
        } else if (holder instanceof RemarkViewHolder) {
            RemarkViewHolder remarkViewHolder = (RemarkViewHolder) holder;
            // TextUtils.isEmpty treats null and empty alike, so a remark with no text hides the
            // only visible view in the row.
            if (TextUtils.isEmpty(item.userRemark.remark)) {
                remarkViewHolder.addressTextView.setVisibility(View.GONE);
            } else {
                remarkViewHolder.addressTextView.setVisibility(View.VISIBLE);
                remarkViewHolder.addressTextView.setText(item.userRemark.remark);
            }
        } else if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
            // The name line is hidden only when both name and surname are empty; otherwise the
            // customer name is written for shipping addresses and for billing addresses without a
            // company.
            if (TextUtils.isEmpty(item.address.name) && TextUtils.isEmpty(item.address.surname)) {
                addressViewHolder.nameTextView.setVisibility(View.GONE);
            } else {
                addressViewHolder.nameTextView.setVisibility(View.VISIBLE);
                if(item.address.isShipping||TextUtils.isEmpty(item.address.companyName.trim())) {
                    addressViewHolder.nameTextView.setText("ชื่อลูกค้า: " + item.address.name + " " + item.address.surname);
                }
            }

            // Billing addresses with a company show the company name instead of the customer name
            if(!item.address.isShipping&&!TextUtils.isEmpty(item.address.companyName.trim())) {
                addressViewHolder.nameTextView.setText("ชื่อบริษัท: " + item.address.companyName.trim());
            }

            String addressText;
            // With no room number, the short form is used: street address, sub-district, district
            // and province, with no building, floor or zipcode. With a room number, building and
            // floor are each added only when non-empty; for example, building "A", an empty floor
            // and room "12" give address, building A, room 12, then the area names and the
            // zipcode.
            if(item.address.roomNumber.equals("")){
                addressText = item.address.address
                        + " แขวง" + item.address.subDistrictName
                        + " เขต" + item.address.districtName
                        + " จังหวัด" + item.address.provinceName;
            } else {
                addressText = ""
                        + item.address.address
                        + (item.address.building.equals("") ? "" : "  ตึก" + item.address.building)
                        + (item.address.floor.equals("") ? "" : "  ชั้น" + item.address.floor)
                        + (item.address.roomNumber.equals("") ? "" : "  ห้องที่" + item.address.roomNumber)
                        + " แขวง" + item.address.subDistrictName
                        + " เขต" + item.address.districtName
                        + " จังหวัด" + item.address.provinceName
                        + " " + item.address.zipcode;
            }

            if(TextUtils.isEmpty(item.address.phone)){
                addressViewHolder.phoneTextView.setVisibility(View.GONE);
            } else {
                addressViewHolder.phoneTextView.setVisibility(View.VISIBLE);
                addressViewHolder.phoneTextView.setText("โทรศัพท์: " +  item.address.phone);
            }

            // The tax-number line shows only for billing addresses with a non-blank tax number;
            // because of trim(), whitespace alone counts as blank.
            if(!TextUtils.isEmpty(item.address.taxNumber.trim())&&!item.address.isShipping) {
                addressViewHolder.companyTextView.setVisibility(View.VISIBLE);
                addressViewHolder.companyTextView.setText("เลขประจำตัวผู้เสียภาษี: " + item.address.taxNumber.trim());
            } else {
                addressViewHolder.companyTextView.setVisibility(View.GONE);
            }
            addressViewHolder.addressTextView.setText(addressText);
        }
    }

    /**
     * Rows have no event handlers; nothing is attached to any holder.
     */
    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final OrderDetailItem item, final int position) {
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Maps each view-type code to a layout and holder. PRICE_ITEM and PRICE_DISCOUNT_ITEM share
     * the price layout, and USER_REMARK shares the address layout, so their differences are
     * applied in setData and in the holder constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_order_detail_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == PRODUCT_ITEM) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_order_detail_product, parent, false);
            return new ProductViewHolder(view);
        } else if (viewType == PRICE_ITEM || viewType == PRICE_DISCOUNT_ITEM) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_order_detail_price, parent, false);
            return new PriceViewHolder(view);
        } else if (viewType == ADDRESS_ITEM) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_order_detail_address, parent, false);
            return new AddressViewHolder(view);
        } else if (viewType == USER_REMARK) {
            // The remark reuses the address layout, showing only its address text
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_order_detail_address, parent, false);
            return new RemarkViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at this position must be non-null; its own type field becomes the view type
        // passed to onCreateViewHolder.
        return getItem(position).type;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView subTitleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.titleText);
            subTitleText = (TextView) itemView.findViewById(R.id.subTitleText);
        }
    }

    /**
     * Caches the product row's views, including the normal-price text and its currency prefix,
     * which setData shows or hides together.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView productNameText;
        TextView priceText;
        TextView amountText;
        TextView normalPriceText;
        ImageView iconStatus;
        TextView normalPrefixBaht;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productNameText = (TextView) itemView.findViewById(R.id.productNameText);
            priceText = (TextView) itemView.findViewById(R.id.priceText);
            amountText = (TextView) itemView.findViewById(R.id.amountText);
            normalPriceText = (TextView) itemView.findViewById(R.id.normalPriceText);
            iconStatus = (ImageView) itemView.findViewById(R.id.iconStatus);
            normalPrefixBaht = (TextView) itemView.findViewById(R.id.normalPrefixBaht);
        }
    }

    public static class PriceViewHolder extends RecyclerView.ViewHolder {

        TextView titlePrice;
        TextView priceText;
        LinearLayout parentPriceItem;

        public PriceViewHolder(View itemView) {
            super(itemView);
            titlePrice = (TextView) itemView.findViewById(R.id.titlePrice);
            priceText = (TextView) itemView.findViewById(R.id.priceText);
            parentPriceItem = (LinearLayout) itemView.findViewById(R.id.parentPriceItem);
        }
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) has set itemView, so these lookups see the
         * inflated row; the remark holder relies on all four views being present in the address
         * layout.
         */
        public TextView nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
        public TextView phoneTextView = (TextView) itemView.findViewById(R.id.phoneTextView);
        public TextView companyTextView = (TextView) itemView.findViewById(R.id.companyTextView);
        public TextView addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);

        public AddressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Hides the name, phone and tax lines once, when the holder is built; setData never shows them
     * for remark rows, so they stay hidden across rebinds.
     */
    public static class RemarkViewHolder extends AddressViewHolder {
        public RemarkViewHolder(View itemView) {
            super(itemView);
            nameTextView.setVisibility(View.GONE);
            phoneTextView.setVisibility(View.GONE);
            companyTextView.setVisibility(View.GONE);
        }
    }
}
