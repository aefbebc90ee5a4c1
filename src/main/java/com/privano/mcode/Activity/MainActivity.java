/*
 * Fetches the more-apps list once, when the screen is created, and shows it through
 * MoreAppsAdapter. onCreate binds the adapter to the apps list before fetchMoreApps starts the
 * request, so the response handler only has to append to that list and notify the adapter. The URL
 * is read from AdConfigStore, where startup stored it. A parse error and a network error both show
 * the same connection toast.
 */
package com.privano.mcode.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privano.funapps.R;
import com.privano.mcode.util.AdConfigStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * More-apps screen: lists the apps that the more-apps URL from startup answers with, a JSON array
 * of objects with AppName, PkgName, AppLogo and AppURL.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This is the one list the adapter reads. The response appends to it in place, so the field
     * must keep this same instance.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<>();
    private MoreAppsAdapter adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adapter = new MoreAppsAdapter(this, apps);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        fetchMoreApps();
    }

    /**
     * Volley delivers both listeners on the main thread, so they can touch the list and the
     * adapter directly. A URL that was never stored reads as the text "null".
     */
    void fetchMoreApps() {
        String url = new AdConfigStore(this).getMoreAppsUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response that is not an array, or an entry that lacks one of the four
                    // keys, throws JSONException and leads to the toast. Entries parsed before the
                    // bad one stay in the list, but the notify call below is skipped.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppName(json.getString("AppName"));
                        appInfo.setPkgName(json.getString("PkgName"));
                        appInfo.setAppLogo(json.getString("AppLogo"));
                        appInfo.setAppURL(json.getString("AppURL"));
                        apps.add(appInfo);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
            }
        });
        // Each call makes a new queue and puts it in the field. If fetchMoreApps ran again, only
        // the latest queue would be stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen destroyed before any fetch made a queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
