/*
 * Binds a list of Items to two row layouts. getItemViewType asks each Item for its type,
 * onCreateViewHolder inflates the header or the portfolio cell for that type, and setData fills
 * the holder according to its class. Images are loaded through ImageHelper, with a default
 * drawable when the URL is null or empty. The start-of-bind and per-row event hooks do nothing.
 */
package com.lormerex.homeprise.app.Designer.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;

public class ItemAdapter extends BaseRecyclerAdapter<Item> {

    public ItemAdapter(Activity a) {
        super(a);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, Item data, int position) {

        // Dispatches on the holder's class; a profile holder whose item is not a Profile is left
        // unfilled.
        if (holder instanceof ProfileViewHolder) {
            ProfileViewHolder hold = ((ProfileViewHolder) holder);
            if (data.item instanceof Item.Profile) {
                Item.Profile profile = (Item.Profile)data.item;

                hold.dp_tv_name.setText(profile.name);
                // The resource template fills in one string, the province name. Without an address
                // the line stays empty.
                hold.dp_tv_address.setText(profile.address == null ? "" : String.format(getCurrentActivity().getResources().getString(R.string.designer_address), profile.address));
                hold.dp_tv_exp.setText(String.format(getCurrentActivity().getResources().getString(R.string.designer_exp), profile.yearExp));

                // A null or empty URL draws the default user icon, cropped to a circle like a
                // loaded photo.
                if (TextUtils.isEmpty(data.item.imageUrl)) {
                    ImageHelper.getInstance().setImageCenterInsideCircleFromResource(hold.dp_iv, R.mipmap.ic_user_profile_default);
                } else {
                    ImageHelper.getInstance().setImageCenterInsideCircle(hold.dp_iv, data.item.imageUrl);
                }
            }

        } else if (holder instanceof PortfolioViewHolder) {
            PortfolioViewHolder hold = ((PortfolioViewHolder) holder);
            if (TextUtils.isEmpty(data.item.imageUrl)) {
                // The fallback drawable is turned into a URI string so it goes through the same
                // URL-based loader as real portfolio images.
                ImageHelper.getInstance().setImageCenterInside(hold.dp_port_iv, Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString());
            } else {
                ImageHelper.getInstance().setImageCenterInside(hold.dp_port_iv, data.item.imageUrl);
            }
        }
    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, Item data, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Item.getType returns only 1 or 2, so for rows built from Items one of these branches
        // always runs and the null return is not reached.
        if (viewType == Item.TYPE_PROFILE) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_designer_profile_header, parent, false);

            return new ProfileViewHolder(view);

        } else if (viewType == Item.TYPE_PORTFOLIO) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_designer_portfolio, parent, false);

            return new PortfolioViewHolder(view);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type from the stored Item, which the activity's grid span lookup also relies
        // on to size each row.
        return getItem(position).getType();
    }

    public static class PortfolioViewHolder extends RecyclerView.ViewHolder {

        ImageView dp_port_iv;

        public PortfolioViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused each time the holder is bound again.
            dp_port_iv = (ImageView) itemView.findViewById(R.id.dp_port_iv);
        }
    }

    public static class ProfileViewHolder extends RecyclerView.ViewHolder {

        ImageView dp_iv;
        TextView dp_tv_name, dp_tv_address, dp_tv_exp;

        public ProfileViewHolder(View itemView) {
            super(itemView);

            // The header's image and its three text views are looked up once here and refilled by
            // setData on every bind.
            dp_iv = (ImageView) itemView.findViewById(R.id.dp_iv);
            dp_tv_name = (TextView) itemView.findViewById(R.id.dp_tv_name);
            dp_tv_address = (TextView) itemView.findViewById(R.id.dp_tv_address);
            dp_tv_exp = (TextView) itemView.findViewById(R.id.dp_tv_exp);
        }
    }

}
