/*
 * Caps the text of an edit box at 60 characters. It keeps the latest text and selection in static
 * fields on MyBidFragment between the watcher callbacks.
 */
package com.dortanor.supeitong.fragment.vip;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dortanor.supeitong.utils.MyLoger;

class BidLengthWatcher implements TextWatcher {
   final MyBidFragment bidFragment;
   private final EditText editText;

   BidLengthWatcher(MyBidFragment fragment, EditText text) {
      this.bidFragment = fragment;
      this.editText = text;
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // onTextChanged runs before afterTextChanged, so tempText holds the new text by the time its
      // length is checked.
      MyBidFragment.tempText = s;
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void afterTextChanged(Editable s) {
      MyBidFragment.tempCount = this.editText.getSelectionStart();
      MyBidFragment.tempIndex = this.editText.getSelectionEnd();
      MyLoger.i("gongbiao1", MyBidFragment.tempCount + "");
      if(MyBidFragment.tempText.length() > 60) {
         // The range runs from one before the cursor to the selection end. With the cursor at 61
         // after typing the 61st character, the range 60 to 61 is deleted, which is the character
         // just typed.
         s.delete(MyBidFragment.tempCount - 1, MyBidFragment.tempIndex);
         int tempSelection = MyBidFragment.tempCount;
         this.editText.setText(s);
         this.editText.setSelection(tempSelection);
      }

   }
}
