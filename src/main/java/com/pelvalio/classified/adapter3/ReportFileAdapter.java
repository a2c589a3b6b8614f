/*
 * Lists ExtraInfo report files by title, each with a download control. A tap looks for a cached
 * copy under the external cache directory's report folder. If the copy exists, FileUtils builds an
 * intent to open it, also given the entry's detail; otherwise InspectDowningActivity starts with
 * the entry under the extra key "file".
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.bean2.ExtraInfo;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.mall.activity.InspectDowningActivity;
import com.pelvalio.classified.json.ActivityUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.file.FileUtils;

import java.io.File;
import java.util.List;

public class ReportFileAdapter extends BaseListAdapter<ExtraInfo> {
	
	public ReportFileAdapter(Context context,List<ExtraInfo> list) {
		super(context,list);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427620, null);
		}
		
		TextView rName = (TextView) ViewUtils.findView(convertView, 2131232335);
		TextView rDownload = (TextView) ViewUtils.findView(convertView, 2131232366);
		
		ExtraInfo info = items.get(position);
		
		rName.setText(info.getTitle());
		// The path is built at tap time from the entry bound now, so a recycled row acts on its
		// current item.
		rDownload.setOnClickListener(new SafeClickListener(v ->{
			
		    // The local path is <external cache dir>/report/<title>.<summary>. For example, title
		    // "a" with summary "pdf" gives ".../report/a.pdf".
		    String extend = context.getExternalCacheDir().toString() +  File.separator+ "report/" + info.getTitle() + "." + info.getSummary();
			
			if(FileUtils.fileExists(extend)) {
				Intent intent=FileUtils.getOpenFileIntent(extend,info.getDetail(), context);
                context.startActivity(intent);
			}else {
				// The context is cast to Activity here, so the adapter must be built with one.
				ActivityUtils.startActivityWithExtra((Activity) context, InspectDowningActivity.class, "file", info);
			}
			
		}));
		
		return convertView;
	}
}
