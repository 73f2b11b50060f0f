/*
 * Vertical letter index drawn as 27 equal cells, "#" then A to Z. Touch y divided by the bar
 * height picks a cell. On a new letter, the overlay shows it, the list jumps to the position
 * stored for that letter in alphaIndexer, and the bar redraws with that letter highlighted. The
 * caller wires it up with init, setListView and setAlphaIndexer; any part left unset is simply
 * skipped.
 */
package com.dortanor.supeitong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.supeitong.R;

import java.util.HashMap;

/**
 * 联系人列表右侧的字母索引条(# A-Z)。按住或滑过某个字母时,在R.id.fast_position上
 * 显示这个字母,并把列表跳到以这个字母开头的第一个联系人。
 */
public class QuickAlphabeticBar extends View {

	/**
	 * The order is the cell order: touch index i maps to LETTERS[i], with "#" at the top.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private TextView overlayText; // 显示当前字母的浮层
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer; // 字母 -> 列表中第一个该字母的位置
	/**
	 * When positive, this replaces the view's own height in the touch mapping.
	 */
	private int hight; // 字母条的高度
	/**
	 * -1 means no letter is held, so none is highlighted.
	 */
	private int choose = -1; // 当前按住的字母
	private final Paint paint = new Paint();

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 在根布局中找到显示字母的浮层 */
	public void init(View rootView) {
		overlayText = (TextView) rootView.findViewById(R.id.fast_position);
		if (overlayText != null) {
			overlayText.setVisibility(View.INVISIBLE);
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 设置高度时字母条可能还没有布局,这时用实际高度
		int height = hight > 0 ? hight : getHeight();
		// Example: with height 540 and y = 130, 130 / 540 * 27 = 6.5, which truncates to 6, giving
		// "F". Positions below the last cell give 27 or more and are ignored.
		int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Work is done only when the cell changes, so moving within one letter does not repeat
			// setSelection.
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				String letter = LETTERS[index];
				if (overlayText != null) {
					overlayText.setText(letter);
					overlayText.setVisibility(View.VISIBLE);
				}
				// A letter with no entry in the indexer only updates the overlay and highlight.
				if (alphaIndexer != null && listView != null && alphaIndexer.containsKey(letter)) {
					listView.setSelection(alphaIndexer.get(letter));
				}
				invalidate();
			}
			// DOWN is consumed so the following MOVE and UP events reach this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (overlayText != null) {
				overlayText.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each letter gets an equal slice of the drawn height, and the text is 70% of that slice.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(cell * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			// The held letter is drawn in blue; all others are gray.
			paint.setColor(i == choose ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x66, 0x66, 0x66));
			// The baseline sits a fifth of a cell above each cell's bottom; with 20 px cells, "#"
			// is drawn at y = 16.
			canvas.drawText(LETTERS[i], width / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}
}
