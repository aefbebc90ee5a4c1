/*
 * Backs a list view of promoted apps from a caller-supplied list of AppInfo entries. getView
 * inflates custom_moreapp rows, reuses recycled rows through a holder kept in each row's tag,
 * shows the name and loads the logo with Picasso. It also wires two clickable areas that both try
 * to launch the app's package and otherwise open its URL. The list is held by reference, so
 * changes made by the caller show up only after the adapter is told to redraw.
 */
package com.privano.mcode.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.funapps.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppsAdapter extends BaseAdapter {
    private ArrayList<AppInfo> appList;
    private Context mContext;
    private LayoutInflater mInflater;

    public MoreAppsAdapter(Context mContext,ArrayList<AppInfo> appList){
        this.mContext=mContext;
        this.appList=appList;
        mInflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int i) {
        return appList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    /**
     * Caches the four child views of a row so findViewById runs once per inflated row instead of
     * on every bind.
     */
    private class AppItemHolder  {
        ImageView imageView;
        TextView nameText;
        LinearLayout moreLayout;
        LinearLayout installLayout;

        public AppItemHolder(View view) {
            imageView=view.findViewById(R.id.imgapp);
            nameText=view.findViewById(R.id.appnm);
            moreLayout=view.findViewById(R.id.linmore);
            installLayout=view.findViewById(R.id.btn_install);

        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemHolder appItemHolder;
        // A null convertView means there is no recycled row; a non-null one was inflated here
        // earlier and carries its holder as its tag.
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.custom_moreapp,parent,false);
            appItemHolder=new AppItemHolder(convertView);
            convertView.setTag(appItemHolder);
        }else {
            appItemHolder=(AppItemHolder)convertView.getTag();
        }

        final AppInfo appInfo=appList.get(position);
        appItemHolder.nameText.setText(appInfo.getAppName());
        // Picasso loads asynchronously and cancels an earlier load into the same ImageView, so a
        // recycled row does not end up with the previous app's logo.
        Picasso.get().load(appInfo.getAppLogo()).into(appItemHolder.imageView);
        appItemHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // open the app if installed, otherwise its store page
                try{
                    // Any exception from this launch attempt, such as when no launch intent exists
                    // for the package, sends the user to AppURL instead.
                    Intent intent=mContext.getPackageManager().getLaunchIntentForPackage(appInfo.getPkgName());
                    mContext.startActivity(intent);
                }catch (Exception e){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getAppURL()));
                    mContext.startActivity(i);

                }
            }
        });
        // Behaves the same as the moreLayout click above.
        appItemHolder.installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent intent=mContext.getPackageManager().getLaunchIntentForPackage(appInfo.getPkgName());
                    mContext.startActivity(intent);
                }catch (Exception e){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getAppURL()));
                    mContext.startActivity(i);

                }

            }
        });
        return convertView;
    }
}
