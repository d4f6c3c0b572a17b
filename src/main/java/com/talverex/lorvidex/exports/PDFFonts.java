/*
 * Collects the fonts used in a PDF export as PDFFontEnumerator entries; findFont reuses an entry
 * whose PDF name already matches, and add always appends.
 */
package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.drawing.ChartFont;

import java.util.ArrayList;
import java.util.Iterator;

public class PDFFonts
{
	//ArrayList used for storing the enumerators of the fonts used.
	  ArrayList m_fonts;
	
	  public int getCount() 
	  {
	  	return m_fonts.size();
	  }
	  
		public PDFFontEnumerator get(int index)
		{
			return (PDFFontEnumerator)m_fonts.get(index);
		}
	  
		public int add(ChartFont font)
		{
		PDFFontEnumerator fontEnumerator = new PDFFontEnumerator(this,font);
		m_fonts.add(fontEnumerator);
		return m_fonts.size()-1;
		}
		
		
		/**
		 * Matching is on the derived PDF name, so fonts with equal names and bold/italic flags
		 * share one entry; e.g. a bold, non-italic "Times New Roman" becomes "TimesNewRoman,Bold".
		 */
		public int findFont(ChartFont font)
		{
		String font_name = PDFFontEnumerator.getPDFFontName(font);
			for (int i=0; i<getCount(); i++)
				{			
					if (((PDFFontEnumerator)m_fonts.get(i)).getPDFFontName().equals(font_name)) { return i; }			
				}
		return add(font);
		}
		
		public Iterator getEnumerator()
		{
		return m_fonts.iterator();
		}
		
	  public PDFFonts ()
		{	  	
	  	m_fonts = new ArrayList();
	  }
}
