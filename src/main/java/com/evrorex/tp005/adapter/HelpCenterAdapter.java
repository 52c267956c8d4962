/*
 * Fills an expandable help list in which each group is a category with its name, an icon loaded
 * through ImageLoadUtil, and an arrow that changes when expanded. The children are that category's
 * article titles, and tapping one opens UrlWebActivity with the article's title and url. Group and
 * child data both come from classBeans: groups are its entries and children are each entry's
 * article list.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.activity.UrlWebActivity;
import com.evrorex.tp005.bean.HelpChildBean;
import com.evrorex.tp005.bean.HelpClassBean;
import com.evrorex.tp005.util.ImageLoadUtil;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpCenterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<HelpClassBean> classBeans;
    private ImageLoadUtil loadUtil;

    public HelpCenterAdapter(Context context, List<HelpClassBean> classBeans) {
        this.context = context;
        // classBeans must be non-null, since getGroupCount calls size() on it directly.
        this.classBeans = classBeans;
        loadUtil = new ImageLoadUtil();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Reuses a recycled view and inflates only when none is given.
        View view = convertView;
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.elv_item_class, null);
        }
        // groupName
        ImageView imgv = (ImageView) view.findViewById(R.id.imgv);
        TextView title = (TextView) view.findViewById(R.id.classtitle);
        // getGroup returns the category name, so the title shows cat_name.
        title.setText(getGroup(groupPosition).toString());
        loadUtil.display(classBeans.get(groupPosition).getImage(), imgv, R.drawable.load);
        ImageView image = (ImageView) view.findViewById(R.id.imgv1);

        // Shows a different indicator drawable for expanded and collapsed groups, set on every
        // call so recycled rows follow their current state.
        if (isExpanded) {
            image.setBackgroundResource(R.drawable.publish_service_index);
        } else {
            image.setBackgroundResource(R.drawable.main_imgv_right);
        }
        return view;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions.
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classBeans.get(groupPosition).getCat_name();
    }

    @Override
    public int getGroupCount() {
        return classBeans.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // The article is looked up first and held final so the click handler below opens this
        // exact article.
        final HelpChildBean helpChildBean = classBeans.get(groupPosition).getArticle().get(
                childPosition);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elv_item_child, null);
        }
        TextView title = (TextView) view.findViewById(R.id.childtitle);
        title.setText(helpChildBean.getTitle());
        // Setting the listener on every bind replaces the one left on a recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, UrlWebActivity.class);
                mIntent.putExtra("title", helpChildBean.getTitle());
                mIntent.putExtra("url", helpChildBean.getUrl());
                context.startActivity(mIntent);
            }
        });
        return view;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is the article's title as a String.
        return classBeans.get(groupPosition).getArticle().get(childPosition).getTitle()
                .toString();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the category's article list.
        return classBeans.get(groupPosition).getArticle().size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
