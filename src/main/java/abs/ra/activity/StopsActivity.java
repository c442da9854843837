package abs.ra.activity;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.StopDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Comparator;
import java.util.List;

/**
 * Launcher: lists the stops by stop number with the customer name; a tap makes the stop and its
 * route current and opens its stop actions.
 */
public class StopsActivity extends Activity {
	private ListView lvStops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stops);
		lvStops = findViewById(R.id.lvStops);
		// The row item is the StopDTO from the adapter set in onResume; its route must not be
		// null, because its id is read here.
		lvStops.setOnItemClickListener((parent, v, position, id) -> {
			StopDTO stop = (StopDTO) parent.getItemAtPosition(position);
			// Both current IDs are set before the next screen starts, so they are already current
			// when it opens.
			RouteAssistantApp.setCurrentRouteID(stop.getRoute().getId());
			RouteAssistantApp.setCurrentStopID(stop.getId());
			startActivity(new Intent(this, StopActionsActivity.class));
		});
	}

	/** Reloads the list, also when StopActionsActivity returns here after a depart. */
	@Override
	protected void onResume() {
		super.onResume();
		List<StopDTO> stops = DatabaseHelper.getInstance().getStopDbMgr().queryForAll();
		// The list is queried and sorted again on every resume, so a departed or changed stop
		// shows in order when the user comes back.
		stops.sort(Comparator.comparing(StopDTO::getStopnumber));
		// text1 is given as the field id, but both text1 and text2 are overwritten below, so the
		// row never shows StopDTO's toString.
		lvStops.setAdapter(new ArrayAdapter<StopDTO>(this, android.R.layout.simple_list_item_2, android.R.id.text1, stops) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				StopDTO stop = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(String.valueOf(stop.getStopnumber()));
				((TextView) row.findViewById(android.R.id.text2)).setText(stop.getCustomername());
				return row;
			}
		});
	}
}
