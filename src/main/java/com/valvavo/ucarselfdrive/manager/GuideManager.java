package com.valvavo.ucarselfdrive.manager;

import android.content.Context;

import com.android.applibrary.utils.SharedPrefUtils;
import com.pridadex.dorvafen.R;

import java.util.ArrayList;

public class GuideManager {

    public static final String firstGuideKey = "first_guide_key";

    private int currentIndex = 0;

    private boolean guideEnabled = true;

    private ArrayList<Integer> guideImages = new ArrayList<>();

    private Context context;

    private GuideFinishedListener guideFinishedListener;

    private static GuideManager instance;

    private String guideKey;

    private GuideManager(Context context) {
        this.context = context;
        guideImages.add(R.drawable.guide_image_2);
        guideImages.add(R.drawable.guide_image_3);
        guideImages.add(R.drawable.guide_image_4);
        guideImages.add(R.drawable.guide_image_5);
    }

    public static void initialize(Context context) {

        if (instance == null) {
            instance = new GuideManager(context);
        }
    }

    public static GuideManager getInstance() {
        return instance;
    }

    public int nextGuideImage() {
        return guideImages.get(currentIndex++);
    }

    public ArrayList<Integer> getGuideImages(){
        return guideImages;
    }

    public boolean checkGuideFinished(){

        if(currentIndex == guideImages.size()){
            if(guideFinishedListener != null){
                guideFinishedListener.onGuideFinishedListener();
            }
            return true;
        }
        return false;
    }


    public boolean loadGuideFlag(String key){
        guideKey = key;
        return SharedPrefUtils.getBoolean(context, guideKey, true);
    }

    public void saveGuideFlag(boolean enabled){
        SharedPrefUtils.putBoolean(context, guideKey, enabled);
    }

    public void setGuideFinishedListener(GuideFinishedListener guideFinishedListener) {
        this.guideFinishedListener = guideFinishedListener;
    }

    public GuideFinishedListener getGuideFinishedListener() {
        return guideFinishedListener;
    }

    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public interface GuideFinishedListener{
        void onGuideFinishedListener();
    }
}
