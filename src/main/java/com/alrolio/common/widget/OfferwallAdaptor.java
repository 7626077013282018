/*
 * Binds a list of AdData entries to rows of an ad list. Each row is inflated from a layout found
 * by resource name and recycled through a ViewHolder kept in the row's tag. Each row shows the
 * ad's icon, title, descriptions and point amount, and shows or hides an expandable section
 * according to the item's isExpand flag. The reset method leaves that flag only on one position.
 * Every market button shares the listener given at construction and carries its bound AdData as
 * its tag, so the listener can tell which ad was tapped.
 */
package com.alrolio.common.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrolio.common.ConfigData;
import com.alrolio.common.dao.AdData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferwallAdaptor extends ArrayAdapter<AdData> {

    private View.OnClickListener mListener;

    public OfferwallAdaptor(Context context, int textViewResourceId, List<AdData> objects, View.OnClickListener l) {
        super(context, textViewResourceId, objects);
        mListener = l;
    }

    public OfferwallAdaptor(Context context, int textViewResourceId, AdData[] objects, View.OnClickListener l) {
        super(context, textViewResourceId, objects);
        mListener = l;
    }

    /**
     * Clears isExpand on every item except pos, so at most one item stays expanded; the flag on
     * pos itself is left as it is. A pos outside the list clears every item. Rows only show the
     * change the next time getView binds them.
     */
    public void reset(int pos) {
        for(int i= 0; i < this.getCount(); i++) {
            if (i != pos)
                getItem(i).isExpand = false;
        }
    }

    private final Handler handler = new Handler();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        final AdData data = getItem(position);

        // A new row is built only when no recycled view is supplied. Layout and view IDs are
        // resolved by name at runtime with getIdentifier, which returns 0 when a name is not
        // found.
        if (v == null) {
            // normal item
            holder = new ViewHolder();

            // 레이아웃 ID는 패키지 리소스에서 이름으로 찾는다
            final int native_ad_list_itemID = getContext().getResources().getIdentifier("native_ad_list_item", "layout", getContext().getPackageName());
            v = LayoutInflater.from(getContext()).inflate(native_ad_list_itemID, null);

            // optimize ID가져오기
            final int ad_iconID = getContext().getResources().getIdentifier("ad_icon", "id", getContext().getPackageName());
            final int ad_titleID = getContext().getResources().getIdentifier("ad_title", "id", getContext().getPackageName());
            final int ad_descID = getContext().getResources().getIdentifier("ad_desc", "id", getContext().getPackageName());
            final int ad_pointID = getContext().getResources().getIdentifier("ad_point", "id", getContext().getPackageName());
            final int layout_expandID = getContext().getResources().getIdentifier("layout_expand", "id", getContext().getPackageName());
            final int txt_actionID = getContext().getResources().getIdentifier("txt_action", "id", getContext().getPackageName());
            final int btn_marketID = getContext().getResources().getIdentifier("btn_market", "id", getContext().getPackageName());

            // ID 캐싱
            holder.ad_icon = v.findViewById(ad_iconID);
            holder.ad_title = v.findViewById(ad_titleID);
            holder.ad_desc = v.findViewById(ad_descID);
            holder.ad_point = v.findViewById(ad_pointID);
            holder.layout_expand = v.findViewById(layout_expandID);
            holder.txt_action = v.findViewById(txt_actionID);
            holder.btn_market = v.findViewById(btn_marketID);
            // The listener is attached once for each inflated row. The button's tag is reset on
            // every bind, so a recycled button always refers to its current item.
            holder.btn_market.setOnClickListener(mListener);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // **** Image Load
        if("kah".equals(data.vender)) {
            try {
                Picasso.with(getContext())
                        .load(String.format(ConfigData.ADLIST_URL + "img/icon/%s.png", data.app_id))
                        .into(holder.ad_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Picasso.with(getContext())
                        .load("http://api2.tnkfactory.com/tnk/ad.icon.main?app_id=" + data.app_id)
                        .into(holder.ad_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.btn_market.setTag(data);
        holder.ad_title.setText(data.app_nm);
        holder.ad_desc.setText(data.corp_desc);
        holder.txt_action.setText(data.actn_desc);
        // When installCheck is set, the point label reads "설치확인" instead of the amount. Otherwise
        // the amount and unit sit on two lines; for example, "100" and "P" give "100\nP".
        if(data.installCheck) {
            holder.ad_point.setText("설치확인");
        } else {
            holder.ad_point.setText(String.format("%s\n%s", data.pnt_amt, data.pnt_unit));
        }

        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if(data.isExpand) {
            holder.layout_expand.setVisibility(View.VISIBLE);
        } else {
            holder.layout_expand.setVisibility(View.GONE);
        }

        return v;
    }

    static class ViewHolder {
        ImageView ad_icon;
        TextView ad_title;
        TextView ad_desc;
        TextView ad_point;
        TextView btn_market;
        TextView txt_action;
        View layout_expand;
    }
}
