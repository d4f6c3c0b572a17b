/*
 * Buffers the pieces of a single-page PDF export and then serializes them into a
 * MemoryOutputStream. PDFPage writes the parts in a fixed order: header, info dictionary, a
 * content stream copied from its PDFData's stream, resources, page tree, page, catalog,
 * cross-reference table and trailer. It records each object's byte offset as it writes so the xref
 * table can list them. Objects refer to each other by the numbers a shared counter hands out, so
 * the call order in constructPage decides which numbers those references point to. The outer class
 * also holds segment, resource, font and image lists built from the nested collection and record
 * classes.
 */
package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.MemoryOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 Purpose of this class is to hold all elements needed to construct PDF file properly.
 We are buffering them in specific order and then the file is constructed.
 */
public class PDFData
{
	/**
	 * Class for holding page properties and holding PDF data
	 *
	 */
	public class PDFPage
	{
		/**
		 * Scratch string reused by pageInfo and pages to assemble multi-line dictionaries before
		 * they are written.
		 */
		private String m_string = ""; //Temp variable for formating the text		
		private int width;
		private int height;
		/**
		 * Running PDF object number; each writer increments it before emitting its object, so the
		 * first object after a reset is 1.
		 */
		private int object_count = 0;
		private int parentNumber;		
		private int catalogNumber;
		private int resourceNumber;
		private int xrefPos;
		/**
		 * Ten-digit zero-padded byte offsets, one per written object in object-number order;
		 * pageXRef prints them as the in-use xref entries.
		 */
		private ArrayList<String> m_offsets = new ArrayList<String>();
		private MemoryOutputStream m_stream = null;
		private MemoryOutputStream canvasstream = null;
		/**
		 * PDFData whose stream supplies the page content written by constructPage.
		 */
		private PDFData m_pdfdata = null;
		
		private void addToStream(MemoryOutputStream s,String text)
		{ 
			// Every line gets exactly one newline, so each call grows the stream by the text's
			// byte length plus one, which shifts the offsets recorded after it. Bytes use the
			// platform default charset, and a write failure is silently dropped.
			text = text + "\n";
			try {
				s.write(text.getBytes());
			}catch(IOException e) {}				
		}				
		
		private String LongToString(int val, int len)
		{
			// Left-pads the decimal value with zeros to len characters, e.g. (482, 10) gives
			// "0000000482"; a negative value yields only zeros, and a value longer than len is
			// returned unpadded.
			String res = "",S = "";
			if (val >=0) S = Integer.toString(val);
			int i = len - S.length();
			for (int j = 0; j<i; j++) res = res + "0";
			res = res + S;		
			return res;
		}		
		
		private void addToOffsets(int offset)
		{
			// Callers invoke this before writing the "N 0 obj" line, so the stored offset points
			// at the object header.
			m_offsets.add(LongToString(offset,10));
		}
		
		/**
		 * This functions writes page fonts resources to the stream
		 * @param s: MemoryOutputStream
		 */
		private void pageFonts(MemoryOutputStream s)
		{
		}
		
		/**
		 * This function writes images to the stream s
		 * @param s : MemoryOutputStream
		 */
		private void pageImages(MemoryOutputStream s)
		{
		}
		
		
		private void pageResources(MemoryOutputStream s)
		{
			// The number is saved so page() can point /Resources at this object; only the
			// procedure set is declared.
			object_count++;
			resourceNumber = object_count;
			addToOffsets(s.size());
			addToStream(s,Integer.toString(object_count) +  " 0 obj");
			addToStream(s, "<< /ProcSet [/PDF /Text /ImageC]");
			addToStream(s, ">>");
			addToStream(s,"endobj");
		}		
		
		private void pageHeader(MemoryOutputStream s)
		{
			// Written first, at offset 0, before any object.
			addToStream(s,"%PDF-1.4");
			return;
		}
		
		/**
		 * This function writes the page info to the stream
		 * @param s : MemoryOutputStream
		 */
		private void pageInfo(MemoryOutputStream s)
		{
			object_count++;
			// As the first object after constructPage resets the counter, this is object 1, which
			// the trailer's /Info 1 0 R refers to.
			addToOffsets(s.getCount());
			addToStream(s, Integer.toString(object_count) + " 0 obj");

			// Creator and producer both take the same localized string from Language.
			m_string = "<<\n" + "/Creator (" + Language.getString("LorviDex")+")\n"+
						"/Producer (" + Language.getString("LorviDex")+")\n";

			m_string += "/ModDate ()\n/Keywords ()\n/Title (TChart Export)\n>>";
				
			addToStream(s, m_string);
			addToStream(s,"endobj");
		}		
		
		/**
		 * This function writes pages to the stream s
		 * @param s : MemoryOutputStream
		 */
		private void pages(MemoryOutputStream s)
		{			
			object_count++;
			addToOffsets(s.size());		
			// The single kid is assumed to be the next object number, which holds only because
			// constructPage calls page() directly after this; e.g. with objects 1 to 3 already
			// written, this is 4 and its kid is 5.
			parentNumber = object_count;
			int pageNumber = parentNumber + 1;
			addToStream(s,Integer.toString(object_count) + " 0 obj");
			m_string = "<< /Type /Pages\n" + "/Kids ["+ Integer.toString(pageNumber) +" 0 R]\n";
			m_string = m_string + "/Count 1\n>>";
			addToStream(s, m_string);
			addToStream(s, "endobj");
		}		
			
		private void page(MemoryOutputStream s) 
		{
			object_count++;
			addToOffsets(s.size());		
			addToStream(s, Integer.toString(object_count) + " 0 obj");
			// Parent refers back to the page tree node, so pages() must run first to set
			// parentNumber.
			addToStream(s, "<< /Type /Page\n /Parent " + Integer.toString(parentNumber) + " 0 R");
			addToStream(s, "/MediaBox [ 0 0 " + Integer.toString(width) + " " + Integer.toString(height) + " ]");
			// Object 2 is the content stream that constructPage writes right after the info
			// object.
			addToStream(s, "/Contents 2 0 R");
			// resourceNumber is only set once pageResources has run.
			addToStream(s,"/Resources " + Integer.toString(resourceNumber) + " 0 R");
			addToStream(s, ">>");
			addToStream(s, "endobj");
			
		}		
						
		private void pageCatalog(MemoryOutputStream s) 
		{
			object_count++;
			// Saved for the trailer's /Root entry.
			catalogNumber = object_count;			
			addToOffsets(s.size());		
			addToStream(s, Integer.toString(object_count) + " 0 obj");
			addToStream(s, "<< /Type /Catalog");
      addToStream(s, "/Pages " + Integer.toString(parentNumber) + " 0 R");
			addToStream(s, ">>");
			addToStream(s, "endobj");
			return;			
		}
		
		private void pageTrailer (MemoryOutputStream s)
		{			
			addToStream(s, "trailer");
			// By now object_count includes the extra increment done in pageXRef, which accounts
			// for the free entry 0.
			addToStream(s, "<< /Size " + Integer.toString(object_count));
			addToStream(s, "/Root " + Integer.toString(catalogNumber) + " 0 R");
			addToStream(s, "/Info 1 0 R");
			addToStream(s, ">>");
			addToStream(s, "startxref");
			// xrefPos is the byte offset of the "xref" keyword, set by pageXRef just before it
			// calls this method.
			addToStream(s, Integer.toString(xrefPos));
			return;
		}
		
		/**
		 * This function writes XRef table to the stream
		 * @param s : MemoryOutputStream
		 */
		private void pageXRef(MemoryOutputStream s)
		{
			// The table size counts the free entry 0 as well: with six objects written, the
			// subsection header becomes "0 7".
			object_count++;
			xrefPos = s.size();		
			addToStream(s,"xref");      
			addToStream(s, "0 " + Integer.toString(object_count));
			// Entry 0 heads the free list with generation 65535.
			addToStream(s,"0000000000 65535 f");

			// One in-use line per recorded offset with generation 00000, e.g. "0000000482 00000
			// n".
			for (int t =0; t< m_offsets.size(); t++)
				addToStream(s,m_offsets.get(t).toString() + " " + LongToString(0,5) + " n");			

			pageTrailer(s);
			
		}
		
		public PDFData getPDFData()
		{
			return m_pdfdata;
		}
		
				
		/**
		 * Constructor sets up required values and initializes fields. It accepts MemoryOutStream for holding page data, and
		 * the width and height of the page. 
		 */
		public PDFPage(MemoryOutputStream s, int w, int h)
		{
			m_stream =  s;
			this.width = w;
			this.height = h;	
			m_offsets.clear();
			
			// we need second stream for PDF page data
			if (canvasstream == null)
				canvasstream = new MemoryOutputStream();
			
			// Both fields start as null, so the constructor always builds a new PDFData around the
			// given stream, with position 0.
			if (m_pdfdata == null)
			m_pdfdata = new PDFData(s);			
		}
		
		/**
		 * Rebuilds the whole file into s from scratch; the counter, the offsets and s itself are
		 * reset first, so a second call produces a fresh document rather than appending. With the
		 * empty font and image writers, objects are numbered info 1, content 2, resources 3, pages
		 * 4, page 5 and catalog 6.
		 */
		public void constructPage(MemoryOutputStream s)
		{
			object_count = 0;			
			m_offsets.clear();
			s.reset();
			pageHeader(s);
			pageInfo(s);		
			
			object_count++;
			addToOffsets(s.size());	
			addToStream(s,Integer.toString(object_count) + " 0 obj");
			// /Length is the byte size of the PDFData stream, whose bytes are then copied
			// unchanged between stream and endstream.
			addToStream(s, "<< /Length " + Integer.toString(m_pdfdata.getStream().size()) + " >>");
			addToStream(s, "stream");
			try {
				// A copy failure is ignored and leaves the stream body short of /Length.
				m_pdfdata.getStream().writeTo(s);
			} catch (IOException e) {}
			
			addToStream(s, "endstream");
			addToStream(s, "endobj");
			
			pageFonts(s);
			pageImages(s);
			// The order matters: resources come before page for resourceNumber, and page comes
			// directly after pages so the /Kids number matches.
			pageResources(s);
			pages(s); // pages
			page(s); // page properties
			pageCatalog(s);			
		
			// The xref and trailer come last because they need every object's offset.
			pageXRef(s);
			addToStream(s,"%%EOF");
		}

	}
	
	/**
	 * Keeps resource objects both in insertion order, for iteration and counting, and by object
	 * number, for lookup.
	 */
	public class PDFResourceObjectList
	{
		
		/** List holding the resource objects in insertion order. */
		private ArrayList<PDFResourceObject> m_objSegmentsArrayList;
		
		/** HashTable used to access the resource objects by their ID. */
		private Hashtable<Integer, PDFResourceObject> m_objSegmentsHashtable;
		
		public PDFResourceObjectList()
		{
			m_objSegmentsArrayList = new ArrayList<PDFResourceObject>();
			m_objSegmentsHashtable = new Hashtable<Integer, PDFResourceObject>();
		}
		
		public PDFResourceObject add(int objectNumber, int position)
		{
			PDFResourceObject objObject;
			objObject = new PDFResourceObject(objectNumber, position);
			m_objSegmentsArrayList.add(objObject);
			// The object offset is its 1-based position in the list, e.g. the third object added
			// gets 3.
			objObject.setObjectOffset(m_objSegmentsArrayList.size());
			// A repeated object number replaces the lookup entry, but the list keeps both objects.
			m_objSegmentsHashtable.put(new Integer(objectNumber), objObject);
			return objObject;
		}
		
		public PDFResourceObject get(int objectNumber)
		{
			// Returns null when no object with that number was added.
			return m_objSegmentsHashtable.get(new Integer(objectNumber));
		}
		
		public int getCount()
		{
			return m_objSegmentsArrayList.size();
		}
		
		public Iterator getEnumerator()
		{
			return m_objSegmentsArrayList.iterator();
		}
	}
	
	/**
	 * Record for one resource object: its number, list position, optional stream location and its
	 * own segment list.
	 */
	public class PDFResourceObject
	{
		private int m_intObjectNumber;
		private int m_intObjectOffset;
		private int m_intPosition;
		
		private PDFSegmentList m_objSegments;
		
		private boolean m_blnHasStream;
		private int m_intStreamPosition;
		private int m_intStreamLength;
		
		public PDFResourceObject(int objectNumber, int position)
		{
			m_objSegments = new PDFSegmentList();
			m_blnHasStream = false;
			m_intObjectNumber = objectNumber;
			m_intPosition = position;
		}
		
		/**
		 * Marks the object as having a stream and stores where that stream starts and how long it
		 * is.
		 */
		public void setStream(int position, int length)
		{
			m_blnHasStream = true;
			m_intStreamPosition = position;
			m_intStreamLength = length;
		}
		
		public int getObjectNumber()
		{
			return m_intObjectNumber;
		}
		
		public void setObjectNumber(int value)
		{
			m_intObjectNumber = value;
		}
		
		public int getObjectOffset()
		{
			return m_intObjectOffset;
		}
		
		public void setObjectOffset(int value)
		{
			m_intObjectOffset = value;
		}
		
		public int getPosition()
		{
			return m_intPosition;
		}
		
		public void setPosition(int value)
		{
			m_intPosition = value;
		}
		
		public boolean getHasStream()
		{
			return m_blnHasStream;
		}
		
		public void setHasStream(boolean value)
		{
			m_blnHasStream = value;
		}
		
		public int getStreamPosition()
		{
			return m_intStreamPosition;
		}
		
		public void setStreamPosition(int value)
		{
			m_intStreamPosition = value;
		}
		
		public int getStreamLength()
		{
			return m_intStreamLength;
		}
		
		public void setStreamLength(int value)
		{
			m_intStreamLength = value;
		}
		
		public PDFSegmentList getSegments()
		{
			return m_objSegments;
		}
		
		public void setSegments(PDFSegmentList value)
		{
			m_objSegments = value;
		}
	}
	
	/**
	 * A resource with an object number and type that owns its own list of resource objects.
	 */
	public class PDFResource
	{
		private int m_intObjectNumber;
		private PDFResourceType m_enmType;

		/** List used to store all the resource objects. */
		private PDFResourceObjectList m_objObjects;
		
		public PDFResource(int objectNumber, PDFResourceType type)
		{
			m_objObjects = new PDFResourceObjectList();
			this.m_intObjectNumber = objectNumber;
			this.m_enmType = type;
		}
		
		public int getObjectNumber()
		{
			return m_intObjectNumber;
		}
		
		public void setObjectNumber(int value)
		{
			m_intObjectNumber = value;
		}
		
		public PDFResourceObjectList getObjects()
		{
			return m_objObjects;
		}
		
		public PDFResourceType getType()
		{
			return m_enmType;
		}
		
		public void setType(PDFResourceType value)
		{
			m_enmType = value;
		}
	}
	
	public class PDFSegmentList
	{
		/** Collection used to store PDF segments. */
		private ArrayList<PDFSegment> m_objSegments;
		
		public PDFSegmentList()
		{
			m_objSegments = new ArrayList<PDFSegment>();
		}
		
		/**
		 * Segments are appended in call order, with no duplicate check.
		 */
		public void add(int length, int objectNumber, int tagLength)
		{
			m_objSegments.add(new PDFSegment(length, objectNumber, tagLength));
		}
		
		public Iterator getEnumerator()
		{
			return m_objSegments.iterator();
		}
		
		public int getCount()
		{
			return m_objSegments.size();
		}
	}
	
	public class PDFResourceList
	{
		/** List used to store all the resources. */
		private ArrayList<PDFResource> m_objResources;
		
		public PDFResourceList()
		{
			m_objResources = new ArrayList<PDFResource>();
		}
		
		/**
		 * The new resource is appended and returned so callers can add objects to its list.
		 */
		public PDFResource add(int objectNumber, PDFResourceType type)
		{
			PDFResource objResource;
			objResource = new PDFResource(objectNumber, type);
			m_objResources.add(objResource);
			return objResource;
		}
		
		public Iterator getEnumerator()
		{
			return m_objResources.iterator();
		}
	}
	
	/**
	 * Length, object number and tag length of one segment of page text.
	 */
	public class PDFSegment
	{
		private int m_intLength;
		private int m_intObjectNumber;
		private int m_intTagLength;
						
		public PDFSegment(int length, int objectNumber, int tagLength)
		{
			m_intLength = length;
			m_intObjectNumber = objectNumber;
			m_intTagLength = tagLength;
		}
		
		public int getLength()
		{
			return m_intLength;
		}
		
		public void setLength(int value)
		{
			m_intLength = value;
		}
		
		public int getObjectNumber()
		{
			return m_intObjectNumber;
		}
		
		public void setObjectNumber(int value)
		{
			m_intObjectNumber = value;
		}
		
		public int getTagLength()
		{
			return m_intTagLength;
		}
		
		public void setTagLength(int value)
		{
			m_intTagLength = value;
		}		
	}
	
	public class PDFImages
	{	
		ArrayList<PDFImageEnumerator> m_images;
		
		public PDFImages()
		{
			m_images = new ArrayList<PDFImageEnumerator>();			
		}
		
		public int getCount()
		{
			return m_images.size();
		}
		
		/**
		 * The enumerator captures the current count as its index before it is appended, so its
		 * /ImN name matches the returned index, e.g. the first image is /Im0 at index 0.
		 */
		public int add(Image image)
		{
			PDFImageEnumerator imageEnumerator = new PDFImageEnumerator(this,image);
			m_images.add(imageEnumerator);
			return m_images.size()-1;
		}
		
		/**
		 * Scans linearly, comparing each stored enumerator with the image through equals; when
		 * none matches, the image is appended and its new index is returned.
		 */
		public int findImage(Image image)
		{
			for (int i=0; i<getCount(); i++)
			{			
				if (m_images.get(i).equals(image)) { return i; }			
			}
			return add(image);
	}
	
	public PDFImageEnumerator get(int index)
	{
	return m_images.get(index);
	}
	}
	
	/**
	 * position is what getPosition later reports; the one-argument constructor leaves it at 0.
	 */
	public PDFData(MemoryOutputStream stream, int position)
	{
		m_objStream = stream;
		m_intPosition = position;
	}
	
	public PDFData(MemoryOutputStream stream)
	{
		m_objStream = stream;
	}
	
	/**
	 * Although it is declared after the constructors, this initializer runs before their bodies,
	 * so the stream they assign is kept.
	 */
	private MemoryOutputStream m_objStream = null;
	private int m_intPosition = 0;

	/**
	 * Holds all the segments of the PDF page,
	 * that is the parts of the text between the 
	 * operations on the page.
	 * */
	private PDFSegmentList m_objSegments = new PDFSegmentList();

	/** List of the resources needed to display the segments. */
	private PDFResourceList m_objResources = new PDFResourceList();
	
	/** List of fonts used. */
	private PDFFonts m_fontlist = new PDFFonts();
	
	/** List of images. */
	private PDFImages m_imagelist = new PDFImages();
	
	
	/**
	 * MemoryOutputStream operating as the buffer holding final exported data.
	 */
	public MemoryOutputStream getStream()
	{
		return m_objStream;
	}
	
	public void setStream(MemoryOutputStream value)
	{
		m_objStream = value;
	}
	
	/**
	 * Return reference to page list of segments.
	 */
	public PDFSegmentList getSegments()
	{
		return m_objSegments;
	}
	
	public void setSegments(PDFSegmentList value)
	{
		m_objSegments = value;
	}
	
	/**
	 * Page resources list.
	 */
	public PDFResourceList getResources()
	{
		return m_objResources;
	}
	
	public void setResources(PDFResourceList value)
	{
		m_objResources = value;
	}
	
	/**
	 * Exported to user's buffer content real position.
	 */
	public int getPosition()
	{
		return m_intPosition;
	}
	
	public void setPosition(int value)
	{
		m_intPosition = value;
	}
	
	/**
	 * Fonts used in PDF document.
	 */
	public PDFFonts getFonts()
	{
		return m_fontlist;
	}

	public void setFonts(PDFFonts value)
	{
		m_fontlist = value;
	}

	/**
	 * List of images.
	 */
	public PDFImages getImages()
	{
		return m_imagelist;
	}

	public void setImages(PDFImages value)
	{
		m_imagelist = value;
	}

}
