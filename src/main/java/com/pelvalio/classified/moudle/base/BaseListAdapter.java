/*
 * Base list adapter that holds the row list plus shared app services, all fetched once in the
 * constructor from the application object, so subclasses only have to build row views. getCount
 * and getItem read the items reference, which the three setters replace without copying it or
 * notifying the list; callers must call notifyDataSetChanged afterwards to show the new rows.
 */
package com.pelvalio.classified.moudle.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.message.chat.ChatApi;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.util.account.AccountStore;
import com.pelvalio.okhttp.HttpClient;

import java.util.List;

/**
 * description  基类的Adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public List<T> items;
    public LoadingDialog sessionHelper;
    protected LayoutInflater inflater;
    protected ImageLoader appConfig;
    /** The same loader as appConfig; subclasses read it under this name too. */
    protected ImageLoader imageLoader;
    public Context context;
    public HttpClient httpClient;
    protected ChatApi chatApi;
    protected SharedPreferences prefs;


    /**
     * A null context makes the constructor return at once, so every field stays null and getCount
     * reports 0; subclasses then must not touch inflater or the services.
     */
    public BaseListAdapter(Context context, List<T> objects) {
        if (context == null) {
            return;
        }

        this.items = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
        appConfig = imageLoader = MyApplication.getDataManager();
        // The returned account store is not kept; the call only runs getInstance with this
        // context.
        AccountStore.getInstance(context);
        sessionHelper = new LoadingDialog(context);
        prefs = MyApplication.getPreferences();
        httpClient = MyApplication.getHttpClient();
        chatApi = new ChatApi(context);

    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /** Same as setItems: only the reference is stored. */
    public void setData(List<T> items) {
        this.items = items;
    }

    /** Same as setItems: only the reference is stored. */
    public void setList(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The position goes straight to List.get, so a position outside the list throws
        // IndexOutOfBoundsException.
        return items != null ? items.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids change whenever rows are inserted or removed.
        return position;
    }

}
