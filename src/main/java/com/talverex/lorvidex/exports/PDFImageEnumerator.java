package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.drawing.Image;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Enumerator for the PDFImages collection.
 * It defines the methods and properties required for enumeration 
 * of the images used in PDF file.
*/
public class PDFImageEnumerator implements Iterator
{
	public ArrayList offsets;
		
	/** Reference to the parent collection. */
	private PDFData.PDFImages images;
	
	/** Index to the image from the list of the images. */
	private int m_index;
	
	/** Image width. */
	private int m_width;
	
	/**	Image height. */
	private int m_height;
	
	/**
	 * -1 means before the first element. hasNext and next walk the parent's whole image list.
	 */
	private int position = -1;
	
	public void reset()
	{
		position = -1;
	}
	
	public Object getCurrent()
	{
		return images.m_images.get(position);
	}
	
	public boolean hasNext() 
	{
		if (position < images.m_images.size() - 1)
			return true;
		else
			return false;			
	}
	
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
	* @param images Reference to the parent collection.
	* @param image Reference image.
	*/
	public PDFImageEnumerator(PDFData.PDFImages images, Image image)
	{
		offsets = new ArrayList();
		this.images = images;
		// Taken before the parent adds this entry, so it matches the index returned by
		// PDFImages.add.
		m_index = images.getCount();
		// Width and height are read once, with no observer, and are not updated later.
		this.m_width = image.getWidth(null);		
		this.m_height = image.getHeight(null);		
	}
	
	/**
	* The name of the image.
	* @return the name of the image.
	*/
	public String getImageName()
	{
		return "/Im" + Integer.toString(m_index);
	}									
	
	/**
	* Image width.
	* @return width in pixels.
	*/	
	public int getImageWidth()
	{
		return m_width;
	}
	
	/**
	* Image height.
	* @return height in pixels.
	*/	
	public int getImageHeight()
	{
		return m_height;		
	}
}
