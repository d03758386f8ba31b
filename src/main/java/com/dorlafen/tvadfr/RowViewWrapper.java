/*
 * Holds a list row's icon, tone-name text and checkbox so callers can reach them through one
 * object. When built with a ViewGroup, each getter reads the child at a fixed position (0 icon, 1
 * text, 2 checkbox) and caches it. That cached value overwrites whatever a setter stored, so the
 * setters only decide the result when the ViewGroup is null.
 */
package com.dorlafen.tvadfr;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps row_touch and row_notouch ListView rows in memory for better speed,
 * using the ViewHolder pattern.
 */
public final class RowViewWrapper
{
  /** ViewGroup for wrapped in memory row */
  private ViewGroup mViewGroup = null;
  
  /** ImageView for wrapped in memory row */
  private ImageView mNoteIconImageView = null;
  
  /** TextView for wrapped in memory row */
  private TextView mToneNameTextView = null;
  
  /** CheckBox for wrapped in memory row */
  private CheckBox mDownloadCheckBox = null;
  
  /** 
   * Constructor
   * @param ViewGroup for the row (type accounts for LinearLayout used in row_notouch)
   */
  public RowViewWrapper( ViewGroup viewGroup )
  {
    mViewGroup = viewGroup;
  }
  
  /** 
   * Associates the ImageView with the instance
   * @param ImageView of note icon
   */  
  public void setImageView( ImageView imageView )
  {
    mNoteIconImageView = imageView;
  }
  
  /** 
   * Associates the TextView for the tone name with the instance
   * @param TextView of tone name
   */    
  public void setTextView( TextView textView )
  {
    mToneNameTextView = textView;
  }
  
  /** 
   * Associates the CheckBox for the row with the instance
   * @param CheckBox for the row
   */    
  public void setCheckBox( CheckBox checkbox )
  {
    mDownloadCheckBox = checkbox;
  }  
  
  /** @return ImageView: the note icon */
  public ImageView getImageView()
  {
    // The cast relies on the row layout's child order; a different view at position 0 throws
    // ClassCastException.
    if( mViewGroup != null ) mNoteIconImageView = (ImageView) mViewGroup.getChildAt( 0 );
    return mNoteIconImageView;
  }
  
  /** @return TextView: the tone name TextView */
  public TextView getTextView()
  {
    if( mViewGroup != null ) mToneNameTextView = (TextView) mViewGroup.getChildAt( 1 );
    return mToneNameTextView;
  }
  
  /** @return CheckBox: the row's CheckBox */
  public CheckBox getCheckBox()
  {
    if( mViewGroup != null ) mDownloadCheckBox = (CheckBox) mViewGroup.getChildAt( 2 );
    return mDownloadCheckBox;
  }
  
  /** @return String: The current tone name */
  public String toString()
  {
    // Reads the cached field, so setTextView or getTextView must have run first for this to return
    // the name.
    return mToneNameTextView.getText().toString();
  }
}
