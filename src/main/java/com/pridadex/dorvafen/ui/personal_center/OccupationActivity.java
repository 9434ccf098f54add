/*
 * Lets the user pick one occupation from a server-loaded list and submit its code. setupViews
 * binds an adapter to the occupations list and requests the list. A row click moves the chosen
 * flag and records selectedIndex. The commit click sends the code at that index and finishes with
 * RESULT_OK on success, while the finish view leaves with RESULT_CANCELED.
 */
package com.pridadex.dorvafen.ui.personal_center;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.Occupation;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

public class OccupationActivity extends BaseViewActivity {

    private ListView occupationList;
    private Button commitButton;
    private OccupationAdapter occupationAdapter;
    private List<Occupation> occupations = new ArrayList<>(30);
    //记录选中项
    private int selectedIndex = -1;

    @Override
    protected void configure(BaseAttribute baseAttribute) {
        baseAttribute.enableTitleBar = false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_occupation);

    }

    @Override
    public void setupViews() {
        // The adapter gets this same list object, which is why the load callback refills it in
        // place and calls notifyDataSetChanged instead of building a new list.
        occupationAdapter = new OccupationAdapter(context, occupations);
        occupationList = (ListView) findViewById(R.id.xlv_couponList);
        occupationList.setAdapter(occupationAdapter);
        commitButton = ((Button) findViewById(R.id.btn_commit));
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpApi httpRequest = new HttpApi();
                // Reads occupations.get(selectedIndex), so it depends on a row click having
                // happened first; that same row handler is what enables this button.
                httpRequest.commitOccupation(context, occupations.get(selectedIndex).getCode(), new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        showToast("保存成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        HttpApi httpRequest = new HttpApi();
        httpRequest.getOccupations(context, new JsonCallback<List<Occupation>>(new TypeToken<List<Occupation>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<Occupation> list) {
                // Clearing before addAll replaces the earlier contents instead of appending a
                // second copy.
                occupations.clear();
                occupations.addAll(list);
                occupationAdapter.notifyDataSetChanged();
            }
        });
        occupationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commitButton.setEnabled(true);
                // Keeps only one row chosen: clicking row 3 after row 1 unflags row 1, flags row 3
                // and sets selectedIndex to 3.
                if (selectedIndex != -1)
                    occupations.get(selectedIndex).setChoosed(false);

                occupations.get(position).setChoosed(true);
                selectedIndex = position;
                occupationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRetry() {

    }
}
