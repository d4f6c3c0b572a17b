/*
 * Draws each bar as Bar does and then paints an image over the bar's front face. getBarImage
 * chooses the series image if it has pixels; otherwise it builds a default image once and keeps
 * it. In tiled mode the tiles keep the image proportions and are clipped to the face. Positive
 * bars are tiled upward from the base and negative bars downward from the top.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.languages.Language;

/**
 * Vertical bars filled with an image: each bar is drawn as a Bar and the image is painted
 * over it, either repeated along the bar (tiled, as wide as the bar and keeping its
 * proportions) or stretched to the whole bar.
 * Without an image of its own the series uses a built-in one: stacked blocks with a light top
 * and a dark bottom edge, partly transparent, so the colour of each bar shows through.
 */
public class ImageBar extends Bar {

	private static final long serialVersionUID = 1L;

	/**
	 * Size of the default tile. Its 2:1 shape gives tiles half as tall as the bar is wide.
	 */
	private static final int TILEWIDTH = 24;
	private static final int TILEHEIGHT = 12;

	private Image image;
	private boolean imageTiled = true;
	/**
	 * transient, so after deserialization the default image is null and getBarImage builds it
	 * again.
	 */
	private transient Image defaultImage;

	public ImageBar() {
		this(null);
	}

	public ImageBar(IBaseChart c) {
		super(c);
	}

	/** The image painted over the bars; null means the built-in one. */
	public Image getImage() {
		return image;
	}

	public void setImage(Image value) {
		image = value;
		invalidate();
	}

	/** True: the image is repeated along each bar; false: stretched to it. */
	public boolean getImageTiled() {
		return imageTiled;
	}

	public void setImageTiled(boolean value) {
		imageTiled = setBooleanProperty(imageTiled, value);
	}

	public void assign(Series source) {
		if (source instanceof ImageBar) {
			// The image fields are copied before super.assign runs, and only when the source is
			// also an ImageBar.
			image = ((ImageBar) source).image;
			imageTiled = ((ImageBar) source).imageTiled;
		}
		super.assign(source);
	}

	/** The image the bars are filled with: getImage(), else the built-in one. */
	public Image getBarImage() {
		// An image that is zero pixels wide counts as no image, so the default image is used.
		if ((image != null) && (image.getWidth() > 0)) {
			return image;
		}
		if ((defaultImage == null) || (defaultImage.getWidth() == 0)) {
			defaultImage = createDefaultImage();
		}
		return defaultImage;
	}

	/** One block: white fading from the top, a dark line at the bottom and thin dark sides. */
	private static Image createDefaultImage() {
		Image result = new Image(TILEWIDTH, TILEHEIGHT);
		for (int y = 0; y < TILEHEIGHT; y++) {
			// The alpha falls evenly from 150 in the top row to 0 in the bottom row. Row 5 gets
			// 150 - 750 / 11 = 82.
			int white = 150 - (150 * y) / (TILEHEIGHT - 1);
			for (int x = 0; x < TILEWIDTH; x++) {
				int argb;
				if ((y == TILEHEIGHT - 1) || (x == 0) || (x == TILEWIDTH - 1)) {
					argb = 0x60000000;
				} else {
					// Alpha goes in the top byte over pure white, so the bar colour shows through
					// more toward the bottom.
					argb = (white << 24) | 0x00FFFFFF;
				}
				result.setRGB(x, y, argb);
			}
		}
		return result;
	}

	protected void drawBar(int valueIndex, Rectangle r) {
		super.drawBar(valueIndex, r);
		// Bars with no area get no image.
		if ((r.width <= 0) || (r.height <= 0)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		// In 3D the image goes on the front face at the start Z, not on the flat rectangle.
		Rectangle face = chart.getAspect().getView3D() ? g.calcRect3D(r, getStartZ()) : r;
		Image img = getBarImage();
		if (!imageTiled) {
			g.draw(face, img, true);
			return;
		}
		// Tile height keeps the image proportions at the face width. A 40-pixel face with the 24
		// by 12 default gives 40 * 12 / 24 = 20.
		int tileHeight = Math.max(1, face.width * img.getHeight() / Math.max(1, img.getWidth()));
		// The last tile usually reaches past the face; clipping cuts it off at the bar edge.
		g.clipRectangle(face);
		boolean down = isNegative(valueIndex);
		if (down) {
			for (int y = face.y; y < face.y + face.height; y += tileHeight) {
				g.draw(new Rectangle(face.x, y, face.width, tileHeight), img, true);
			}
		} else {
			// Blocks are stacked from the bar base upwards.
			for (int y = face.y + face.height - tileHeight; y > face.y - tileHeight; y -= tileHeight) {
				g.draw(new Rectangle(face.x, y, face.width, tileHeight), img, true);
			}
		}
		// Clipping is removed so the bars and series drawn after this one are not cut.
		g.unClipRectangle();
	}

	public String getDescription() {
		return Language.getString("GalleryImageBar");
	}
}
