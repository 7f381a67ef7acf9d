/*
 * Builds a search screen for places: a text box that sends a remote search as the user types, a
 * history of picked results kept in Realm, a grid of recommended cities and an A–Z city list with
 * a letter side bar. onCreate opens Realm and loads stored history before init wires the views, so
 * the history adapter and its header start from that data. The city lists arrive from an OkHttp
 * call whose result is applied on the UI thread, and typed text reaches searchDestination through
 * a TextWatcher. Every tap on a result, history entry or city opens ListingActivity with a name
 * and url in its extras.
 */
package com.solnelio.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solnelio.gallery.adapter.AllCityAdapter;
import com.solnelio.gallery.adapter.HotCityAdapter;
import com.solnelio.gallery.adapter.NewSearchAdapter;
import com.solnelio.gallery.adapter.SearchHistoryAdapter;
import com.solnelio.gallery.common.Encryption;
import com.solnelio.gallery.common.HttpListener;
import com.solnelio.gallery.common.VolleyUtil;
import com.solnelio.gallery.model.ALLCityInfoBean;
import com.solnelio.gallery.model.HotCityBean;
import com.solnelio.gallery.model.RealmBean;
import com.solnelio.gallery.model.SearchVillaBean;
import com.solnelio.gallery.view.ClearEditText;
import com.solnelio.gallery.view.LoadingProgressDialog;
import com.solnelio.gallery.view.SideBar;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private String TAG = "SearchActivity";
    private Toolbar toolbar;
    private ClearEditText searchView;
    /**
     * Last text seen by the TextWatcher; written on each change and passed to searchDestination in
     * the same callback.
     */
    private String searchString;
    private ListView allCity;
    /**
     * Flat list behind the A–Z ListView: a marker entry for each letter followed by that letter's
     * cities. It is replaced with a new list on each load, and clicks index into it by adapter
     * position.
     */
    private List<ALLCityInfoBean> infoList = new ArrayList<>();
    /**
     * Recommended cities for the grid; replaced by the parsed server array, and click positions
     * index into the current list.
     */
    private List<HotCityBean> hotlist = new ArrayList<>();
    private HotCityAdapter hotCityAdapter;
    private AllCityAdapter cityAdapter;
    private TextView tvDialog;
    private SideBar citySideBar;
    /**
     * Set true by the first click on the search box and never reset here.
     */
    private boolean searchViewFocused = false;//默认为false
    private RecyclerView searchRecycler;
    /**
     * Reset to 0 when the box is cleared or a search returns no data.
     */
    private int villaId;
    /**
     * When true, the next text change skips the remote search; afterTextChanged sets it back to
     * false after every change.
     */
    private boolean isSelected;
    private NewSearchAdapter newSearchAdapter;
    /**
     * Current search results; searchDestination replaces this reference with each parsed response,
     * so clicks read the list last handed to the adapter.
     */
    private List<SearchVillaBean> searchVillList = new ArrayList<>();
    /**
     * Past picks parsed from Realm at start-up; it backs the history adapter, so it is cleared in
     * place rather than replaced.
     */
    private List<SearchVillaBean> historyList = new ArrayList<>();
    private RecyclerView history;
    private LoadingProgressDialog loadingProgressDialog;
    private GridView hotCity;
    private HotCityBean hotCityBean;
    private TextView clearHistoryTv;
    private TextView cancelTv;
    private OkHttpClient okHttpClient;
    private String decryptedBody;
    /**
     * Live query of the records whose name contains the history key; the clear button empties it
     * inside a write transaction.
     */
    RealmResults<RealmBean> historyRealmResults;
    private Gson gson;//对象和json互转
    private SearchVillaBean searchVillaBean;
    /**
     * Opened in onCreate and closed in onDestroy; the click listeners use this instance for
     * history reads and writes.
     */
    private Realm realm;
    private SearchHistoryAdapter searchHistoryAdapter;
    private RelativeLayout historyTitleLayout;

    /**
     * Loads history before init() builds the adapters. Each matching record's value is trimmed and
     * parsed by Gson as a SearchVillaBean; for example, three stored picks give a historyList of
     * three beans in query order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //设置和获取搜索历史数据
        RealmConfiguration realmConfig = new RealmConfiguration.Builder(this).build();
        Log.e(TAG, "realmConfig==" + realmConfig);
        realm = Realm.getInstance(realmConfig);

        gson = new Gson();//对象和json互转
        // Matches by substring, so any name containing the key counts as history.
        historyRealmResults = realm.where(RealmBean.class).contains("name", "search_history_bean").findAll();
        Log.e(TAG, "size==" + historyRealmResults.size());
        if (historyRealmResults.size() > 0) {
            for (int i = 0; i < historyRealmResults.size(); i++) {
                SearchVillaBean searchVillaBean = gson.fromJson(historyRealmResults.get(i).getValue().trim(), SearchVillaBean.class);
                Log.e(TAG, "size==" + searchVillaBean);
                historyList.add(searchVillaBean);
                Log.e(TAG, "size==" + historyList);

            }
        }
        hotCityBean = new HotCityBean();
        init();
    }

    /**
     * Releases the Realm instance opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Wires every view and adapter. getAllCityList starts here before hotCityAdapter and
     * cityAdapter exist; this works because its UI update is posted with runOnUiThread and cannot
     * run until this method, which runs on the UI thread, returns.
     */
    public void init() {
        //搜索历史清除
        clearHistoryTv = findViewById(R.id.new_search_clear_history);
        clearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the live results must happen inside a transaction; the in-memory list
                // and adapter are then emptied so the screen matches storage, and the header hides
                // because the list is now empty.
                realm.beginTransaction();
                historyRealmResults.clear();
                Log.e(TAG, "listsize==" + historyList.size());
                realm.commitTransaction();
                historyList.clear();
                searchHistoryAdapter.notifyDataSetChanged();
                if (historyList.size() == 0) {
                    historyTitleLayout.setVisibility(View.GONE);
                } else {
                    historyTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        //搜索头部按钮
        cancelTv = findViewById(R.id.new_search_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });
        //搜索
        searchRecycler = findViewById(R.id.new_search_recycler);
        history = findViewById(R.id.new_search_history_recycler);
        hotCity = findViewById(R.id.new_search_hot_recycler);
        allCity = findViewById(R.id.list_sv_cities);
        searchView = findViewById(R.id.new_search_clear_edit);
        //搜索
        getAllCityList();
        initSearch();
        // 搜索历史
        RecyclerView.LayoutManager historyManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchHistoryAdapter = new SearchHistoryAdapter(this, historyList);
        Log.e(TAG, "historyList+=" + historyList);
        history.setLayoutManager(historyManager);
        history.setAdapter(searchHistoryAdapter);
        // Opens the listing for a stored pick, using the bean's title as name and its url; unlike
        // the city lists, no from_search flag is set.
        searchHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                SearchVillaBean bean = historyList.get(position);
                Log.e(TAG,"bean=="+bean);
                MobclickAgent.onEvent(SearchActivity.this, "S2LEvent");
                Intent intent = new Intent(SearchActivity.this, ListingActivity.class);
                Bundle b = new Bundle();
                b.putString("name", bean.getTitle());
                b.putString("url", bean.getUrl());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        //villa搜索适配器
        RecyclerView.LayoutManager newSearchManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        newSearchAdapter = new NewSearchAdapter(this, searchVillList);
        Log.e(TAG, "searchVillList+=" + searchVillList);
        searchRecycler.setAdapter(newSearchAdapter);
        searchRecycler.setLayoutManager(newSearchManager);
        // Hides the keyboard, saves the picked bean as Gson JSON under the history key so the next
        // onCreate shows it, then opens its listing. The saved entry is not added to historyList,
        // so the history on this screen does not change until the screen is reopened.
        newSearchAdapter.setOnItemClickListener(new NewSearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                SearchVillaBean bean = searchVillList.get(position);
                Log.e(TAG, "bean====" + bean);
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                RealmBean realmBean = new RealmBean();
                realmBean.setName("search_history_bean");
                realmBean.setValue(gson.toJson(bean));

                // The next id is one past the largest id of any RealmBean, not only history
                // records; for example, ids 0 to 4 give 5, and an empty table (max returns null)
                // gives 0.
                Number number = realm.where(RealmBean.class).max("id");
                int nextID;
                Log.e(TAG, "number==" + number);
                if (number != null) {
                    nextID = number.intValue() + 1;
                } else {
                    nextID = 0;
                }
                realmBean.setId(nextID);
                realm.beginTransaction();
                realm.copyToRealm(realmBean);
                realm.commitTransaction();
                Log.e(TAG, "realmBean====" + realmBean);
                Intent intent = new Intent(SearchActivity.this, ListingActivity.class);
                Bundle b = new Bundle();
                b.putString("name", searchVillList.get(position).getTitle());
                b.putString("url", searchVillList.get(position).getUrl());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // 热门城市
        hotCityAdapter = new HotCityAdapter(this, hotlist);
        hotCity.setAdapter(hotCityAdapter);
        // Sends url, name and from_search=true; any exception while reading hotlist, such as a
        // position past its end, is swallowed and nothing opens.
        hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchActivity.this, ListingActivity.class);
                Bundle b = new Bundle();
                try {
                    b.putString("url", hotlist.get(i).getUrl());
                    b.putString("name", hotlist.get(i).getName());
                    Log.e(TAG, "URLS==" + hotlist.get(i).getUrl());
                    Log.e(TAG, "name==" + hotlist.get(i).getName());
                    b.putBoolean("from_search", true);
                    intent.putExtras(b);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // 城市全城列表
        citySideBar = findViewById(R.id.city_sidrbar);
        tvDialog = findViewById(R.id.tv_dialog);
        citySideBar.setTextView(tvDialog);
        //设置右侧触摸监听
        citySideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    allCity.setSelection(position);
                }
            }
        });
        allCity = findViewById(R.id.list_sv_cities);
        // Starts empty; getAllCityList later hands it infoList. Clicks read infoList by position,
        // so the adapter and the field must hold the same list.
        cityAdapter = new AllCityAdapter(this, new ArrayList<ALLCityInfoBean>());
        allCity.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new AllCityAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                Intent intent = new Intent(SearchActivity.this, ListingActivity.class);
                Bundle b = new Bundle();
                try {
                    b.putString("url", infoList.get(position).getUrl());
                    b.putString("name", infoList.get(position).getName());
                    Log.e(TAG, "URLS==" + infoList.get(position).getUrl());
                    b.putBoolean("from_search", true);
                    intent.putExtras(b);
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
        //搜索历史头部
        historyTitleLayout = findViewById(R.id.history_title_layout);
        if (historyList.size() == 0) {
            historyTitleLayout.setVisibility(View.GONE);
        } else {
            historyTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches recommended and all cities with an asynchronous OkHttp GET. The body is read on the
     * callback thread and passed through Encryption.desEncrypt; if that throws, the response is
     * dropped and both lists stay as they were. A failed request is only logged.
     */
    private void getAllCityList() {
        Request request = new Request.Builder()
                .url("http://m.villas.example/gallery/search/allcity")
                .get()
                .build();
        Log.e(TAG, "request=" + request);
        okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "e=" + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseBody = response.body().string();
                Log.e(TAG, "responseBody=" + decryptedBody);
                try {
                    decryptedBody = Encryption.desEncrypt(responseBody).trim();
                    Log.e(TAG, "decryptedBody=" + decryptedBody);
                } catch (Exception e2) {
                    System.out.println("error==" + e2.getMessage());
                    return;
                }

                // Parsing happens off the UI thread; only the adapter updates are posted back,
                // because views may only be touched on the UI thread.
                final JSONObject responseObject = JSON.parseObject(decryptedBody);
                Log.e(TAG, "responseObject=" + responseObject);
                SearchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Expects a "data" object holding a "recommend" array for the grid and an
                        // "all_city" object keyed by letter.
                        JSONObject object = responseObject.getJSONObject("data");

                        JSONArray allArray = object.getJSONArray("recommend");
                        Log.e(TAG, "allArray=" + allArray.toString());
                        hotlist = JSONArray.parseArray(allArray.toString(), HotCityBean.class);
                        Log.e(TAG, "hotlist=" + hotlist);
                        hotCityAdapter.setHotlist(hotlist);
                        hotCityAdapter.notifyDataSetChanged();

                        JSONObject allCityObject = object.getJSONObject("all_city");
                        infoList = new ArrayList<ALLCityInfoBean>();
                        Log.e(TAG, "object=" + responseObject.getJSONObject("data"));
                        // Walks the letters A to Z in order so the sections come out sorted: for
                        // example, keys B and S give [marker B, B's cities, marker S, S's cities].
                        // Keys outside uppercase A–Z are never read. A letter whose value fails to
                        // parse is skipped, though its marker has already been added.
                        for (char letter = 'A'; letter <= 'Z'; letter++) {
                            try {
                                if (allCityObject.containsKey(String.valueOf(letter))) {
                                    infoList.add(new ALLCityInfoBean("-1", String.valueOf(letter)));
                                    infoList.addAll(JSON.parseArray(allCityObject.get(String.valueOf(letter)).toString(), ALLCityInfoBean.class));
                                }
                            } catch (JSONException e) {
                            }
                        }

                        cityAdapter.setList(infoList);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


    }

    //搜索框
    private void initSearch() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each non-empty change fires a new request unless isSelected is set; clearing the box
            // empties the result list and hides it. Because isSelected is reset after every
            // change, it suppresses at most one search.
            @Override
            public void afterTextChanged(Editable s) {
                searchString = s.toString();
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!isSelected) {
                        searchDestination(searchString);
                    }
                } else {
                    searchVillList.clear();
                    searchRecycler.setVisibility(View.GONE);
                    villaId = 0;
                }
                isSelected = false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchViewFocused) {
                    searchViewFocused = true;

                }
            }
        });

    }

    /**
     * Sends the typed text as the resource parameter through VolleyUtil's GET. Nothing here
     * cancels earlier requests, so whichever response arrives last sets the list.
     */
    public void searchDestination(String searchName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("resource", searchName);
        VolleyUtil.getInstance().httpGet(this, "http://m.villas.example/gallery/search/index", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                Log.e(TAG, "response=" + response);
                String responseString = response.toString();
                JSONObject responseObject = JSON.parseObject(responseString);
                Log.e(TAG, "responseString==" + responseString);
                // A non-empty data field is parsed into a fresh list, and the adapter is pointed
                // at it. An empty array still shows the list and logs an analytics event, while a
                // missing or empty data field leaves the list as it was.
                if (!TextUtils.isEmpty(response.getString("data"))) {
                    Log.e(TAG, "data==" + response.getString("data"));
                    JSONArray searchArray = responseObject.getJSONArray("data");
                    Log.e(TAG, "searchArray==" + searchArray);
                    searchRecycler.setVisibility(View.VISIBLE);
                    searchVillList.clear();
                    searchVillList = JSONArray.parseArray(searchArray.toString(), SearchVillaBean.class);
                    Log.e(TAG, "searchVillList==" + searchVillList);
                    newSearchAdapter.setList(searchVillList);
                    newSearchAdapter.notifyDataSetChanged();
                    if (searchVillList.size() == 0) {
                        MobclickAgent.onEvent(SearchActivity.this, "syncstate");
                        Log.e(TAG, "datadaaaaaaaa==" + response.getString("data"));
                    }
                } else {
                    villaId = 0;
                }

            }

            // Errors go to the base listener only, and the results stay unchanged.
            @Override
            public void onError(String error) {
                super.onError(error);
            }
        }, true);
    }
}
