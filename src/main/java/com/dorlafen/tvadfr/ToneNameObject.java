/*
 * Pairs a tone name with a selection flag that starts false. toString returns only the name, so a
 * list adapter that uses toString shows the plain name.
 */
package com.dorlafen.tvadfr;

/**
 * Convenience class to contain info (boolean that can be used to set a checkbox) for the tonenames in the ToneNames.TONE_NAMES_GUI.
 */
public final class ToneNameObject
{
  /** String toneName */
  private String mToneName;
  
  /** Current selection status */
  private boolean mIsSelected;
  
  /** 
   * Constructor
   * @param toneName to instantiate ToneNameObject with
   */
  public ToneNameObject( String toneName )
  {
    mToneName = toneName;
    mIsSelected = false;
  }
  
  /** 
   * Sets the selection status
   * @param selNotUnsel true if selected, false if unselected
   */
  public void setSelectionStatus( boolean selNotUnsel )
  {
    // Only this setter changes the flag after construction.
    mIsSelected = selNotUnsel;
  }
  
  public boolean isSelected(){return mIsSelected;}
  
  @Override
  public String toString()
  {
    return mToneName;
  }
}
