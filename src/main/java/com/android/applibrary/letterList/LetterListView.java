/*
 * Shows a scrolling main list with a letter strip over its right edge and a centered bubble for
 * the chosen letter, all stacked in one FrameLayout. The caller's LetterIndexer feeds the main
 * list and also decides which letters the strip offers and where each one jumps. A touch on the
 * strip maps its y coordinate to a strip row, shows that letter in the bubble and scrolls the main
 * list to the indexer's position for it. The strip adapter is rebuilt on every size change, so
 * setAdapter must be called before the view is first laid out.
 */
package com.android.applibrary.letterList;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.applibrary.AppResources;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带首字母索引的listView
 */
public class LetterListView extends FrameLayout{
    private ListView letterList;
    private ListView mainList;
    private TextView positionText;
    private LetterIndexer indexer;
    private Handler handler;
    private LetterAdapter letterAdapter;
    private Context appContext;
    private final int offset = 0;
    /**
     * Strip width in raw pixels, since it goes straight into the layout params.
     */
    private final int listWidth = 80;

    /**
     * Holds the view only through a soft reference, so a pending hide message does not keep the
     * view reachable; if the view is gone the message is dropped.
     */
    private static class SoftHandler extends Handler{
        private SoftReference<LetterListView> viewRef;

        public SoftHandler(LetterListView view){
            this.viewRef = new SoftReference<LetterListView>(view);
        }

        @Override
        public void handleMessage(Message msg){
            LetterListView view = viewRef.get();
            if(view != null){
                view.hideLetter(msg);
            }
        }
    }

    public LetterListView(Context context) {
        super(context);
        initViews(context);
    }

    public LetterListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    /**
     * Children are added in z-order: main list at the bottom, strip above it on the right, bubble
     * on top and hidden until a letter is touched.
     */
    private void initViews(Context context){
        appContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mainList = (ListView)inflater.inflate(AppResources.layout.letter_list_container, null, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mainList, layoutParams);

        letterList = (ListView)inflater.inflate(AppResources.layout.letter_list_view, null , false);
        letterList.setBackgroundColor(android.R.color.transparent);
        letterList.setOnTouchListener(touchListener);
        layoutParams = new LayoutParams(listWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(letterList, layoutParams);

        positionText = (TextView)inflater.inflate(AppResources.layout.letter_list_position, null, false);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(positionText, layoutParams);
        positionText.setVisibility(View.INVISIBLE);

        handler = new SoftHandler(this);
    }

    public void setAdapter(LetterIndexer letterIndexer){
        if(letterIndexer != null){
            indexer = letterIndexer;
            mainList.setAdapter(indexer);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        mainList.setOnItemClickListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // Strip rows are sized from the height inside the padding, so the adapter is recreated on
        // each resize; this reads the indexer, which must already be set.
        letterAdapter = new LetterAdapter(h - getPaddingTop() - getPaddingBottom());
        letterList.setAdapter(letterAdapter);
    }

    private void showLetter(String letter){
        if(positionText.getVisibility() != View.VISIBLE){
            positionText.setVisibility(View.VISIBLE);
            letterList.setBackgroundResource(android.R.color.transparent);
        }
        positionText.setText(letter);
        // Clearing the queued message first restarts the 500 ms timer, so the bubble hides half a
        // second after the last touch, not the first.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void hideLetter(Message msg){
        positionText.setVisibility(View.INVISIBLE);
        letterList.setBackgroundResource(android.R.color.transparent);
    }

    private class LetterAdapter extends BaseAdapter{
        private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private char[] letters;
        private int itemHeight;

        /**
         * Keeps either all of A to Z or, when the indexer asks for filtering, only the letters it
         * finds a position for, in alphabetical order, then splits the height evenly among them.
         */
        public LetterAdapter(int h){
            // only show the letters that have entries in the main list
            if(indexer.filterLetters()){
                List<Character> availableLetters = new ArrayList<Character>();

                char[] tempLetters = ALPHABET.toCharArray();
                for(int i = 0; i < tempLetters.length; i++){
                    char letter = tempLetters[i];
                    if(indexer.getPositionForLetter(letter) >= 0){
                        availableLetters.add(letter);
                    }
                }

                letters = new char[availableLetters.size()];
                for(int i = 0; i < availableLetters.size(); i++){
                    letters[i] = availableLetters.get(i);
                }

                availableLetters.clear();
            } else {
                letters = ALPHABET.toCharArray();
            }

            // For example 520 px with 26 letters gives 20 px rows, and 13 letters give 40 px rows;
            // with no letters the row takes the whole height and getCount stays 0.
            itemHeight = letters.length > 0 ? h / letters.length : h;
        }

        @Override
        public int getCount() {
            return letters.length;
        }

        @Override
        public Object getItem(int position) {
            return letters[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if(convertView == null){
                view = new TextView(getContext());
                ((TextView)view).setTextColor(Color.parseColor("#42b250"));
                ((TextView)view).setGravity(Gravity.CENTER);
                // Row height is set only when a TextView is first made; recycled views keep it and
                // just get new text.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            } else {
                view = convertView;
            }

            ((TextView)view).setText(String.valueOf(letters[position]));
            return view;
        }

        public int getPositionForY(int y){
            // With 20 px rows, y = 45 gives row 2, the letter C in the full alphabet; a y outside
            // the rows, including any y when the strip is empty, gives -1.
            int position = y / itemHeight;
            if(position < 0 || position >= getCount()){
                return -1;
            }
            return position;
        }
    }

    /**
     * Runs for every touch event, so dragging along the strip keeps updating the bubble and the
     * main list; touches outside any row return false and go to the strip's own handling.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;

            int y = (int)event.getY() - v.getTop();
            int positon = letterAdapter.getPositionForY(y);

            if(positon >= 0){
                char letter = (Character)letterAdapter.getItem(positon);

                showLetter(String.valueOf(letter));

                // In the unfiltered alphabet a letter may have no entry, in which case the bubble
                // still shows but the main list stays put.
                int mainPosition = indexer.getPositionForLetter(letter);
                if(mainPosition >= 0){
                    mainList.setSelection(mainPosition);
                }

                handled = true;
            }

            return handled;
        }
    };

    /**
     * Divides by screen density and rounds to nearest: 160 px at density 2.0 gives 80.5, cast down
     * to 80.
     */
    public int pxToDp(float pxValue){
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }
}
