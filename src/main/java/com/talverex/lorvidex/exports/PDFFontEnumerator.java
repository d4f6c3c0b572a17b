package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.drawing.ChartFont;

import java.util.Iterator;

/**
 * Enumerator for the PDFFonts collection.
 * It defines the methods and properties required for enumeration 
 * of the fonts used in PDF file.
*/
public class PDFFontEnumerator implements Iterator
{
	/** Reference to the parent collection. */
	private PDFFonts fonts;

	/** The name of the font. */
	private String m_fontname;
	/** Index to the font from the list of the fonts. */
	private int m_index;
	
	/**
	 * -1 means before the first element, so the first next() returns element 0.
	 */
	private int position = -1;
	
	public void reset()
	{
		position = -1;
	}
	
	public Object getCurrent()
	{
		return fonts.m_fonts.get(position);
	}
	
	/**
	 * Walks the whole parent collection, not just this font.
	 */
	public boolean hasNext() 
	{
		if (position < fonts.m_fonts.size() - 1)
			return true;
		else
			return false;			
	}
	
	/**
	 * Returns null at the end instead of throwing.
	 */
	public Object next() 
	{
		if (this.hasNext()) 
		{	
			position++;
			return getCurrent();
		}
		else 
		{
			return null;
		}
	}
	
	public void remove() 
	{

	}
	/**
	 * Constructor of the class.
	 * @param fonts Reference to the parent collection.
	 * @param f Reference to a ChartFont object which font name is to be stored.
	 */
  public PDFFontEnumerator(PDFFonts fonts, ChartFont f)
  {
  	this.fonts = fonts;
  	m_fontname = getPDFFontName(f);
  	// Taken before the parent adds this entry, so it equals the index that add returns. The first
  	// font gets /F0.
  	m_index = fonts.getCount();
  }
	/**
	 * The name of the font
	 * return the name of the font.	 
	 */
	public String getPDFFontName()
	{
	return m_fontname;
	}
				
	public String getDictFontName()
	{
		 return "/F" + Integer.toString(m_index);
	}		
	
	 /**
	  * Only name, bold and italic go into the name. For example, "Times New Roman" in bold and
	  * italic gives "TimesNewRoman,BoldItalic".
	  */
	 static String getPDFFontName(ChartFont font)
	 {
	  String res = font.getName();
	  if ( (font.getBold()) && (!font.getItalic()))
	  res = res + ",Bold";
	  else
		  if ((font.getItalic()) && (!font.getBold()))
		  res = res + ",Italic";
		else 
		  if ((font.getBold()) && (font.getItalic()))
		  res = res + ",BoldItalic";
		// Spaces are removed after the style suffix is added.
		res = res.replaceAll(" ", "");
		return res;
	 }
}
