/*
 * Binds flash-sale entries to rows showing a picture, a brand logo, the brand name, a discount and
 * an end time. A Holder is created once per inflated view and reused through the view's tag, and
 * the rows have no click handling.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.bean.LimitTimeBean;
import com.evrorex.tp005.util.ImageLoadUtil;

import java.util.List;

/**
 * 限时抢购
 */
public class LimitTimeLVAdapter extends BaseAdapter {

    private List<LimitTimeBean> list;
    private Context context;
    private LayoutInflater inflater;
    private LimitTimeBean bean;
    private ImageLoadUtil loadUtil;

    public LimitTimeLVAdapter(List<LimitTimeBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadUtil = new ImageLoadUtil();
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null guard here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position instead of the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.lv_item_limittime, null);
            holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
            holder.brand_logo_iv = (ImageView) convertView.findViewById(R.id.brand_logo_iv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.endtime_tv = (TextView) convertView.findViewById(R.id.endtime_tv);
            holder.discount_tv = (TextView) convertView.findViewById(R.id.discount_tv);
            convertView.setTag(holder);
        }
        // Reads the holder from the tag in both cases, since a new view has just been tagged.
        Holder holder = (Holder) convertView.getTag();
        // Any exception while binding is printed and the row is returned with whatever was already
        // set.
        try {
            bean = list.get(position);
            // Both images are bound on every call: an empty URL shows the load placeholder, so a
            // recycled row never keeps the previous sale's picture or logo.
            if (!TextUtils.isEmpty(bean.getPicurl())) {
                holder.imgv.setBackgroundDrawable(null);
            }
            loadUtil.display(bean.getPicurl(), holder.imgv, R.drawable.load);
            if (!TextUtils.isEmpty(bean.getBrand_logo())) {
                holder.brand_logo_iv.setBackgroundDrawable(null);
            }
            loadUtil.display(bean.getBrand_logo(), holder.brand_logo_iv, R.drawable.load);
            holder.title_tv.setText(bean.getBrand_name());
            holder.discount_tv.setText(bean.getDiscount());
            // Prefixes the end time with a fixed label; a null end time shows as "null".
            holder.endtime_tv.setText("截止日期:" + bean.getEnd_time());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class Holder {
        public TextView title_tv, endtime_tv, discount_tv;
        public ImageView brand_logo_iv, imgv;

    }
}
