package com.dorlafen.tvadfr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter that shows each item as a row with a repeating note icon, the item's text and a download
 * checkbox. It can be filtered by word prefix.
 */
public class CustomLayoutArrayAdapter<T> extends BaseAdapter implements Filterable {
	private final Object mLock = new Object();
	private int mFieldId = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> mObjects;
    private ArrayList<T> mOriginalValues;
	private ArrayFilter mFilter;
	
    /**
     * Constructor
     *
     * @param context The current context.
     * @param textViewResourceId The ID of the TextView within each row that shows the tone name.
     * @param objects The objects to represent in the ListView.
     */
    public CustomLayoutArrayAdapter(Context context, int textRow, int textViewResourceId, T[] objects) {
        // Arrays.asList gives a fixed-size list backed by the caller's array. The filter replaces
        // it with its own ArrayList rather than changing it.
        init(context, textRow, textViewResourceId, Arrays.asList(objects));
    }
	
    private void init(Context context, int textRow, int textViewResourceId, List<T> objects) {
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = objects;
        mFieldId = textViewResourceId;
    }
	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids refer to the current (possibly filtered) list, not to
		// the original one.
		return position;
	}

    private void setNoteIcon(int position, ImageView iv) {    	
    	// display 14 distinct note icons continually repeating
    	int resIdx = position % 14;
    	switch (resIdx) {
    	case 0:
    		iv.setImageResource(R.drawable.note00);
    		break;    
    	case 1:    	
    		iv.setImageResource(R.drawable.note01);
    		break;
    	case 2:    	
    		iv.setImageResource(R.drawable.note02);
    		break;
    	case 3:    	
    		iv.setImageResource(R.drawable.note03);
    		break;
    	case 4:    	
    		iv.setImageResource(R.drawable.note04);
    		break;
    	case 5:    	
    		iv.setImageResource(R.drawable.note05);
    		break;
    	case 6:    	
    		iv.setImageResource(R.drawable.note06);
    		break;
    	case 7:    	
    		iv.setImageResource(R.drawable.note07);
    		break;
    	case 8:    	
    		iv.setImageResource(R.drawable.note08); 
    		break;
    	case 9:    	
    		iv.setImageResource(R.drawable.note09);
    		break;
    	case 10:    	
    		iv.setImageResource(R.drawable.note10);
    		break;
    	case 11:    	
    		iv.setImageResource(R.drawable.note11);
    		break;
    	case 12:    	
    		iv.setImageResource(R.drawable.note12);
    		break;
    	case 13:    	
    		iv.setImageResource(R.drawable.note13);
    		break;
    	default:    	
    		iv.setImageResource(R.drawable.note00);
    	}
    }		
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;		
		if (convertView == null) {      // first time create
			view = mInflater.inflate(R.layout.row_touch, parent, false);  // inflate custom row layout
			//inflate ImageView in row_touch
			ImageView iv = view.findViewById(R.id.noteIcon);
			setNoteIcon(position, iv);
			// Keeps the icon from taking focus, so focus and clicks go to the text and checkbox.
			iv.setFocusable(false); // force no focus
			String tone = mObjects.get(position).toString(); // get tone name				
			final TextView toneNameTextView = view.findViewById(mFieldId); //inflate TextView
			toneNameTextView.setText(tone); // set text
			if (RingtoneApp.mTouchscreenSupported) {
				toneNameTextView.setClickable(true);  // make view clickable
				toneNameTextView.setFocusable(true);  // and focusable
				toneNameTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String tone = toneNameTextView.getText().toString(); // get tone name			  	
							((RingtoneApp)mContext).playShortTone(tone); // play the tone			
							}
					});      // end mToneNameTextView.setOnClickListener
			}
			//inflate checkbox
			CheckBox checkBox = view.findViewById(R.id.toneNameBox);
			// Only touch devices get a focusable checkbox. Elsewhere focus stays off it.
			checkBox.setFocusable(RingtoneApp.mTouchscreenSupported); // disable focus on non-touch devices
			// The loaded flag is read from mToneLoaded at the index this tone name has in
			// mToneNamesVect. The two arrays must stay in the same order.
			int idx = ((RingtoneApp)mContext).mToneNamesVect.indexOf(tone);
			if (RingtoneApp.getFileHandlerHandle().mToneLoaded[idx]) {  		    // if tone loaded
			    checkBox.setButtonDrawable(R.drawable.downloadchecked);
			    checkBox.setChecked(true); 		// set checked flag true
			}
			else {				// else tone not loaded
			    checkBox.setButtonDrawable(R.drawable.downloadunchecked);	
			    checkBox.setChecked(false);    	// set checked flag false
			}
			T item = getItem(position);
			// The tone name is kept on the checkbox so the click listener can find it from the
			// view alone.
			checkBox.setTag(item.toString());
			if (RingtoneApp.mTouchscreenSupported) {
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    String toneName = (String) ((CheckBox) v).getTag();
						// Unless threadCheckPass allows it, the click is undone.
						if (((RingtoneApp)mContext).threadCheckPass()) { 
							if (((CheckBox) v).isChecked()) {                 // if user checked the checkbox
								((RingtoneApp)mContext).loadSingleTone(toneName);  // load the associated tone and set buttonDrawable
								// The checked drawable is shown only if loading was allowed.
								// Otherwise the checkbox keeps its old drawable and is unchecked
								// again.
								if (((RingtoneApp)mContext).okToLoad()) { // if loading is allowed
									((CheckBox) v).setButtonDrawable(R.drawable.downloadchecked);
								}
								else {
									((CheckBox) v).setChecked(false);
								}
							}
							else {  // else user unchecked the checkbox
								((RingtoneApp)mContext).deleteSingleTone(toneName);  // delete associated tone
								((CheckBox) v).setButtonDrawable(R.drawable.downloadunchecked); // set buttonDrawable
							}
						}
						else {
							((CheckBox) v).toggle();
						}
					}
				});  // end setOnClickListener for download checkbox	
			}		
			//inflate linearlayout (row_touch layout) 
			final LinearLayout layoutRow = view.findViewById(R.id.linearLayoutRow);
			final RowViewWrapper rowWrapper = new RowViewWrapper(layoutRow); //wrap layout
	    	rowWrapper.setImageView(iv);                  // attach icon imageview to wrapper element
	    	rowWrapper.setTextView(toneNameTextView);     // attach textview to wrapper element
	    	rowWrapper.setCheckBox(checkBox);             // attach checkbox to wrapper element
	    	// The wrapper is tagged on layoutRow, and layoutRow is what gets returned. So a
	    	// recycled convertView carries this tag and can be read back when it is reused.
	    	layoutRow.setTag(rowWrapper);		          // associate wrapper with tag as layout row type
			view = layoutRow;                             // set the view data to the custom layout view
	    }     // end of if (tests convertView == null) - first time only
		else {	// else it's not the first time (convertView != null)		         
			// A reused row only has its icon, text and checkbox state refilled. The listeners set
			// when it was created stay on it and read the tone from the text or tag, which are
			// updated here.
			RowViewWrapper wrapViews = (RowViewWrapper) convertView.getTag(); // get tagged views		
			ImageView  i = wrapViews.getImageView();   // get the icon imageView
			TextView tx  = wrapViews.getTextView();    // get the textView
			CheckBox cb  = wrapViews.getCheckBox();    // get the checkbox
			// need to fill values rather than create again  
		    setNoteIcon(position, i);
		    T item = getItem(position);          // Get the data item
		    String tone = item.toString();       // set the tone to item in this row	
		    if (item instanceof CharSequence) { // if the item is a CharSequence
		        tx.setText((CharSequence)item); // set the item directly as the text
		    } 
		    else {    // else the item is not a CharSequence
		        tx.setText(tone);     // set text to the string of tone
		    } 	    		 
		    if (cb != null) {      // if checkbox fetched successfully
		        // The tag must be reset, because the recycled row may have shown a different tone
		        // before.
		        cb.setTag(tone);   // join tone to the checkbox in this row
		        int idx = ((RingtoneApp)mContext).mToneNamesVect.indexOf(tone);
		        if (RingtoneApp.getFileHandlerHandle().mToneLoaded[idx]) {  		    // if tone loaded
		            cb.setButtonDrawable(R.drawable.downloadchecked);
		            cb.setChecked(true); 		// set checked flag true
		        }
		        else {				// else tone not loaded
		            cb.setButtonDrawable(R.drawable.downloadunchecked);	
		            cb.setChecked(false);    	// set checked flag false
		        }
		    }		    
		    view = convertView;   // set view data for the row view to a custom row layout
		}         	
		return view; // return the newly built or re-updated custom row layout (with note icon)
	}			
	 
	  @Override
	  public Filter getFilter() {
	        if (mFilter == null) {
	            mFilter = new ArrayFilter();
	        }
	        return mFilter;
	   }
	 
  	    private class ArrayFilter extends Filter {
	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();

	            // The full list is copied on the first filter run. Every later run filters this
	            // copy, so narrowing and then widening the prefix brings back all items.
	            if (mOriginalValues == null) {
	                synchronized (mLock) {
	                    mOriginalValues = new ArrayList<T>(mObjects);
	                }
	            }

	            if (prefix == null || prefix.length() == 0) {
	                ArrayList<T> list;
	                synchronized (mLock) {
	                    // A fresh copy is handed out, so the filtered list never shares the stored
	                    // original list.
	                    list = new ArrayList<T>(mOriginalValues);
	                }
	                results.values = list;
	                results.count = list.size();
	            } else {
	                // Matching ignores case because both the prefix and the item text are
	                // lowercased.
	                String prefixString = prefix.toString().toLowerCase();
	                ArrayList<T> values = mOriginalValues;
	                int count = values.size();
	                ArrayList<T> newValues = new ArrayList<T>(count);
	                for (int i = 0; i < count; i++) {
	                    T value = values.get(i);
	                    String valueText = value.toString().toLowerCase();	                    
	                    // First match against the whole, non-splitted value
	                    if (valueText.startsWith(prefixString)) {
	                        newValues.add(value);
	                    } else {
	                        // Splitting on single spaces lets a prefix match any word. For
	                        // example, "ro" matches "Happy Rock". Leading or repeated spaces
	                        // produce empty words, which can only match an empty prefix, and that
	                        // case was handled earlier.
	                        final String[] words = valueText.split(" ");
	                        final int wordCount = words.length;
	                        // Start at index 0, in case valueText starts with spaces
	                        for (int k = 0; k < wordCount; k++) {
	                            if (words[k].startsWith(prefixString)) {
	                                newValues.add(value);
	                                break;
	                            }
	                        }
	                    }
	                }
	                results.values = newValues;
	                results.count = newValues.size();
	            }
	            return results;
	        }

	        @SuppressWarnings("unchecked")
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            // From here on, getCount, getItem and getView all use the filtered list.
	            mObjects = (List<T>)results.values;
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                // When no items match, observers are told the data is invalid instead of just
	                // changed.
	                notifyDataSetInvalidated();
	            }
	        }
	    }	    
}
