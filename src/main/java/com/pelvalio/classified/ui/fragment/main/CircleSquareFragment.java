/*
 * Lays the circle list out in a two-column grid and fills it when loadData runs. One request
 * returns page 1. The fragment parses each row's JSON into a Circle by hand and sets a new adapter
 * on the list.
 */
package com.pelvalio.classified.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.ApiClient;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.adapter.AllSquareCircleAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子广场: the first page of circles, as cards that open each circle's homepage.
 */
public class CircleSquareFragment extends BaseLazyFragment {

    private RecyclerView listView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_square, container, false);
        listView = findView(rootView, R.id.circle_square_list);
        // Two cards per row.
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // Asks for page 1 with 20 rows. Each call sets a fresh adapter rather than appending.
        ApiClient.getCircleList(false, "", 1, 20, result -> {
            // A failed call, or a fragment no longer attached to an activity, stops here, so no
            // adapter is built with a null context.
            if (result.getStatus() != Status.OK || getActivity() == null) return;
            List<Circle> circles = new ArrayList<>();
            try {
                // Expects the message text to be a JSON object holding a "Rows" array.
                JSONArray rows = new JSONObject(result.getMessage().toString()).getJSONArray("Rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    Circle circle = new Circle();
                    circle.setId(json.getString("id"));
                    circle.setTitle(json.getString("title"));
                    // id and title use getString, so a row missing either throws. The opt readers
                    // give "" or 0 for a missing cover or stat field.
                    circle.setCoverImage(json.optString("cover_image"));
                    JSONObject stat = json.optJSONObject("stat");
                    if (stat != null) {
                        circle.setHeat(stat.optInt("uv_total"));
                        circle.setUserCount(stat.optInt("join_user_count"));
                    }
                    circles.add(circle);
                }
            } catch (JSONException e) {
                // After a parse error, the circles read so far are kept and still shown below.
                e.printStackTrace();
            }
            listView.setAdapter(new AllSquareCircleAdapter(getActivity(), circles));
        });
    }

    @Override
    protected void onInvisible() {
    }
}
