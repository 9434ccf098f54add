/*
 * Shows a swipeable pager of car detail pages, one page per car in the list handed over in the
 * launching intent. createIntent packs the cars, start index, image URL, park detail and red value
 * into extras, and onCreateContent reads them back, resets the shared static selection state,
 * builds the fragments and moves the pager and indicator to the start index. Each page change is
 * posted on the default EventBus as an UpDateCarList with its position. A delayed animation fades
 * in the header background, and a tip request stores its content in the static serviceNotice.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.pridadex.dorvafen.R;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.eventbus.UpDateCarList;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.view.BannerIndicator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ChooseCarActivity extends BaseViewActivity implements IHandlerMessage {
    /**
     * These statics are shared by every instance and are reset to these defaults each time
     * onCreateContent runs.
     */
    public static int selectedCarIndex = 0;
    public static int pendingCarIndex = -1;
    public static int pendingStationIndex = -1;
    public static int pendingParkIndex = -1;
    public static int pendingSlotIndex = -1;
    public static boolean isCarLocked = false;
    View headerView;
    private WeakHandler<ChooseCarActivity> handler = new WeakHandler(this);
    ViewPager carPager;
    ArrayList<Fragment> fragments = new ArrayList();
    CarPagerAdapter pagerAdapter;
    BannerIndicator pagerIndicator;
    int startIndex = 0;
    ArrayList<Car> cars;
    String imageUrl;
    private Station.StationDetail parkDetail;
    int redValue = 0;
    public static boolean isActivityVisible = false;
    /**
     * Set only by the tip callback; a null tip leaves the previous value in place.
     */
    public static String serviceNotice = "";

    /**
     * Appends to the same list the adapter was built with, so the adapter must be notified
     * afterwards; cars must be non-null here.
     */
    private void loadFragments() {
        for(int i = 0; i < cars.size(); ++i) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("img", this.imageUrl);
            bundle.putSerializable("car", cars.get(i));
            bundle.putSerializable("park_detail", parkDetail);
            bundle.putInt("red", redValue);
            CarDetailFragment item = CarDetailFragment.newInstance(bundle);
            fragments.add(item);
        }

    }

    /**
     * The extra keys here must match the keys onCreateContent reads, or the activity opens with
     * defaults.
     */
    public static Intent createIntent(Context context, ArrayList<Car> cars, int selectedPos, String imageUrl, Station.StationDetail parkDetail, int red) {
        Intent intent = new Intent(context, ChooseCarActivity.class);
        intent.putExtra("car_array", cars);
        intent.putExtra("index", selectedPos);
        intent.putExtra("img", imageUrl);
        intent.putExtra("park_detail", parkDetail);
        intent.putExtra("red",red);
        return intent;
    }

    @Override
    public void initView() {
        // The header view is the one whose background colour is animated after creation.
        this.headerView = this.findViewById(R.id.fa);
        this.carPager = (ViewPager)this.findViewById(R.id.vp);
        this.pagerIndicator = (BannerIndicator)this.findViewById(R.id.vpi_chooseCarViewPagerIndicator);
        this.findViewById(R.id.iv_back22).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Result -1 is RESULT_OK, the same result the back key path returns.
                ChooseCarActivity.this.setResult(-1);
                ChooseCarActivity.this.finish();
                ChooseCarActivity.this.overridePendingTransition(0, R.anim.alpha_out);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; returning true consumes it so the default back handling does
        // not also finish the activity.
        if (keyCode == 4) {
            this.setResult(-1);
            this.finish();
            this.overridePendingTransition(0, R.anim.alpha_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void configView(BaseViewActivity.ViewConfig config) {
        config.showTitleBar = false;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_choose_car);
        this.carPager = (ViewPager)this.findViewById(R.id.vp);
        this.pagerIndicator = (BannerIndicator)this.findViewById(R.id.vpi_chooseCarViewPagerIndicator);
        this.initStatusBar(false, false);
        FragmentManager fm = this.getSupportFragmentManager();
        int i = 0;
        // The local zero serves as both the reset value and the default for the index and red
        // extras.
        selectedCarIndex = i;
        pendingCarIndex = -1;
        pendingStationIndex = -1;
        pendingParkIndex = -1;
        pendingSlotIndex = -1;
        isCarLocked = false;
        this.cars = (ArrayList)this.getIntent().getSerializableExtra("car_array");
        this.startIndex = this.getIntent().getIntExtra("index", i);
        this.imageUrl = this.getIntent().getStringExtra("img");
        this.redValue = this.getIntent().getIntExtra("red", i);
        this.parkDetail = (Station.StationDetail)this.getIntent().getSerializableExtra("park_detail");
        this.pagerAdapter = new CarPagerAdapter(fm, this.fragments);
        this.carPager.setOffscreenPageLimit(i);
        this.carPager.setAdapter(this.pagerAdapter);
        // A missing list becomes empty, and an empty list gets two blank Car placeholders, so the
        // pager always has at least two pages.
        if (null == cars) {
            cars = new ArrayList<Car>();
        }
        if (cars == null || cars.size() == 0) {
            cars.add(new Car());
            cars.add(new Car());
        }
        if (cars != null) {
            this.loadFragments();
        }

        // The adapter was attached before the fragments were added, so it must be told the list
        // changed before the count and start page are read.
        this.pagerAdapter.notifyDataSetChanged();
        // The indicator shows one dot per fragment, for example three dots for three cars.
        this.pagerIndicator.setMaxCount(this.pagerAdapter.getCount());
        // With a start index of 2 and three cars, the pager opens on the third page and the
        // indicator highlights the third dot.
        this.carPager.setCurrentItem(this.startIndex);
        this.pagerIndicator.setCurrentPostion(this.startIndex);
        this.carPager.setOffscreenPageLimit(-1);
        this.carPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Subscribers learn which car is now shown by its position in the list.
                EventBus.getDefault().post(new UpDateCarList(position));
                ChooseCarActivity.this.pagerIndicator.setCurrentPostion(position);
                refreshView();
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Fade in the dark background behind the pager
        this.handler.postDelayed(new Runnable() {
            public void run() {
                // Alpha rises from 0 to 176 of 255 over two seconds, ending at about 69% opacity
                // of a dark blue.
                ValueAnimator animator = ValueAnimator.ofInt(new int[]{0, 176});
                animator.setDuration(2000L);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Any exception while setting the colour is ignored, so a failed update
                        // does not stop the animation.
                        try {
                            ChooseCarActivity.this.headerView.setBackgroundColor(Color.argb(((Integer)animation.getAnimatedValue()).intValue(), 0, 14, 31));
                        } catch (Exception e) {
                        }

                    }
                });
                animator.start();
            }
        }, 100L);

        HttpApi api = new HttpApi();
        // The tip arrives asynchronously, after the pager is already shown.
        api.getTipByType(this.activity, TipType.ZZFW_BX, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip != null) {
                    ChooseCarActivity.serviceNotice = tip.getContent();
                }

            }
        });
    }

    /**
     * No messages are handled; the handler is used only for the delayed fade.
     */
    public void handlerCallback(Message msg) {
    }
}
