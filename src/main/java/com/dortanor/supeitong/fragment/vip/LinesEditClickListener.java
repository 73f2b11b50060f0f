/*
 * Edit button handler for a line row. It copies the row's stored fields into an intent and starts
 * an editing screen with flag true and request code 100, so the fragment receives the result. The
 * first row goes to AddLinesActivity, which also gets the route, radiation area and picture from
 * the fragment's lineData; every other row goes to AddLinesSubsidizeActivity with only its own
 * fields.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.view.View;

import com.dortanor.supeitong.AddLinesActivity;
import com.dortanor.supeitong.AddLinesSubsidizeActivity;
import com.dortanor.supeitong.utils.MyLoger;

class LinesEditClickListener implements View.OnClickListener {

    /**
     * Index into the fragment's lines list, fixed when this row's listener is built.
     */
    private final int position;
    final MyLinesFragment.LinesAdapter adapter;

    LinesEditClickListener(MyLinesFragment.LinesAdapter adapter, int position) {
	this.adapter = adapter;
	this.position = position;
    }

    public void onClick(View v) {
	MyLoger.i("MyLinesFragment", "edit");
	// the first entry is edited in the main line screen, the others as subsidiary lines
	if (position == 0) {
	    Intent intent = new Intent(adapter.fragment.hostActivity,
		    AddLinesActivity.class);
	    intent.putExtra("flag", true);
	    intent.putExtra("company_name",
		    adapter.fragment.lines.get(position).company_name);
	    // The route name and radiation area come from lineData, the whole parsed response, not
	    // from the row itself.
	    intent.putExtra("route_name",
		    adapter.fragment.lineData.route_name);
	    intent.putExtra("radiation_area",
		    adapter.fragment.lineData.radiation_area);
	    intent.putExtra("company_tel",
		    adapter.fragment.lines.get(position).company_tel);
	    intent.putExtra("company_tel_reserve",
		    adapter.fragment.lines.get(position).company_tel_reserve);
	    intent.putExtra("contact_person",
		    adapter.fragment.lines.get(position).contact_person);
	    intent.putExtra("company_address",
		    adapter.fragment.lines.get(position).company_address);
	    intent.putExtra("positionx",
		    adapter.fragment.lines.get(position).positionx);
	    intent.putExtra("positiony",
		    adapter.fragment.lines.get(position).positiony);
	    intent.putExtra("r_id",
		    adapter.fragment.lines.get(position).r_id);
	    // The picture is lineData.company_pic, not a field of the row.
	    intent.putExtra("pic", adapter.fragment.lineData.company_pic);
	    // Both branches use request code 100, the same code as the add button, so every result
	    // comes back under one code.
	    adapter.fragment.startActivityForResult(intent, 100);
	} else {
	    Intent intent = new Intent(adapter.fragment.hostActivity,
		    AddLinesSubsidizeActivity.class);
	    // Subsidiary rows send no route, area or picture extras.
	    intent.putExtra("flag", true);
	    intent.putExtra("r_id",
		    adapter.fragment.lines.get(position).r_id);
	    intent.putExtra("company_name",
		    adapter.fragment.lines.get(position).company_name);
	    intent.putExtra("contact_person",
		    adapter.fragment.lines.get(position).contact_person);
	    intent.putExtra("company_tel",
		    adapter.fragment.lines.get(position).company_tel);
	    intent.putExtra("company_tel_reserve",
		    adapter.fragment.lines.get(position).company_tel_reserve);
	    intent.putExtra("company_address",
		    adapter.fragment.lines.get(position).company_address);
	    intent.putExtra("positionx",
		    adapter.fragment.lines.get(position).positionx);
	    intent.putExtra("positiony",
		    adapter.fragment.lines.get(position).positiony);
	    adapter.fragment.startActivityForResult(intent, 100);
	}
    }
}
