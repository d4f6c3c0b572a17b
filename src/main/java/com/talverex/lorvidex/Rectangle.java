/*
 * Mutable integer rectangle stored as x, y, width and height. Left, top, right and bottom are
 * derived, so the edge setters change width or height to keep the opposite edge fixed. The
 * geometry methods treat right and bottom as exclusive and a width or height of zero or less as
 * empty. union and intersect rewrite this rectangle in place, so work on copy() to keep the
 * original. equals and hashCode both use all four fields.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Point;

/**
 * Rectangle of integer coordinates: x,y is the top-left corner; right and bottom are x+width and
 * y+height (exclusive edges, as on Android).
 */
public class Rectangle implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * The empty rectangle. Code compares with it by reference, so it must never be modified: copy
	 * it with new Rectangle(Rectangle.EMPTY) instead.
	 */
	public static final Rectangle EMPTY = new Rectangle();

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
		this(0, 0, 0, 0);
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Rounds each value to the nearest integer.
	 */
	public Rectangle(double x, double y, double width, double height) {
		this((int) Math.round(x), (int) Math.round(y), (int) Math.round(width),
				(int) Math.round(height));
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * Returns the rectangle from left,top to right,bottom (values rounded).
	 */
	public static Rectangle fromLTRB(double left, double top, double right, double bottom) {
		// Rounds the edges first and then subtracts: left 0.4 and right 10.6 give x 0 and width
		// 11, where rounding the width 10.2 would give 10.
		int l = (int) Math.round(left);
		int t = (int) Math.round(top);
		return new Rectangle(l, t, (int) Math.round(right) - l, (int) Math.round(bottom) - t);
	}

	public static Rectangle fromLTRB(int left, int top, int right, int bottom) {
		return new Rectangle(left, top, right - left, bottom - top);
	}

	public Rectangle copy() {
		return new Rectangle(this);
	}

	public Object clone() {
		return copy();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getLeft() {
		return x;
	}

	public int getTop() {
		return y;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int value) {
		x = value;
	}

	public void setY(int value) {
		y = value;
	}

	public void setWidth(int value) {
		width = value;
	}

	public void setHeight(int value) {
		height = value;
	}

	/** Moves the left edge, keeping the right edge in place. */
	public void setLeft(int value) {
		// Example: x 10 and width 20 (right 30); setLeft(5) makes width 25 and x 5, and right
		// stays 30.
		width += x - value;
		x = value;
	}

	/** Moves the top edge, keeping the bottom edge in place. */
	public void setTop(int value) {
		height += y - value;
		y = value;
	}

	/** Moves the right edge, keeping the left edge in place. */
	public void setRight(int value) {
		width = value - x;
	}

	/** Moves the bottom edge, keeping the top edge in place. */
	public void setBottom(int value) {
		height = value - y;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	/** Middle point, rounded down. */
	public Point center() {
		return new Point(x + width / 2, y + height / 2);
	}

	/** True when the rectangle has no area (width or height zero or negative). */
	public boolean isEmpty() {
		return (width <= 0) || (height <= 0);
	}

	public boolean contains(int px, int py) {
		// Points on the right and bottom edges are outside: for 0,0,10,10, point 9,9 is inside and
		// 10,10 is not.
		return (px >= x) && (py >= y) && (px < x + width) && (py < y + height);
	}

	public boolean contains(Point p) {
		return contains(p.x, p.y);
	}

	/** True when r is inside this rectangle. */
	public boolean contains(Rectangle r) {
		// Edges may coincide, so a rectangle contains itself.
		return (r.x >= x) && (r.y >= y) && (r.getRight() <= getRight())
				&& (r.getBottom() <= getBottom());
	}

	/** True when both rectangles share some area. */
	public boolean intersects(Rectangle r) {
		// The comparisons are strict, so rectangles that only touch do not intersect: x ranges
		// 0..10 and 10..20 share no column.
		return (r.x < getRight()) && (x < r.getRight()) && (r.y < getBottom())
				&& (y < r.getBottom());
	}

	/** Moves the rectangle by dx,dy. */
	public void offset(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Grows each side outwards by dx horizontally and dy vertically (negative values shrink), so
	 * width grows by 2*dx and height by 2*dy.
	 */
	public void grow(int dx, int dy) {
		x -= dx;
		y -= dy;
		// A negative dx or dy larger than half the size leaves a negative width or height, which
		// isEmpty reports as empty.
		width += 2 * dx;
		height += 2 * dy;
	}

	/** Same as grow(dx,dy). */
	public void inflate(int dx, int dy) {
		grow(dx, dy);
	}

	/**
	 * Makes this rectangle the smallest one containing both itself and r. An empty rectangle
	 * (see isEmpty) adds nothing: the union of an empty rectangle and r is r.
	 */
	public void union(Rectangle r) {
		if (r.isEmpty())
			return;
		if (isEmpty()) {
			setBounds(r.x, r.y, r.width, r.height);
			return;
		}
		// Example: 0,0,10,10 with 5,5,10,10 gives left 0, top 0, right 15 and bottom 15, so
		// 0,0,15,15.
		int l = Math.min(x, r.x);
		int t = Math.min(y, r.y);
		int ri = Math.max(getRight(), r.getRight());
		int b = Math.max(getBottom(), r.getBottom());
		setBounds(l, t, ri - l, b - t);
	}

	/** Same as union(r). */
	public void add(Rectangle r) {
		union(r);
	}

	/**
	 * Makes this rectangle the area it shares with r; when they do not overlap it becomes empty
	 * (0,0,0,0).
	 */
	public void intersect(Rectangle r) {
		intersect(this, r, this);
	}

	/**
	 * Stores in result the area shared by r1 and r2, or 0,0,0,0 when they do not overlap. result
	 * can be r1 or r2.
	 */
	public static void intersect(Rectangle r1, Rectangle r2, Rectangle result) {
		// Example: 0,0,10,10 and 5,5,10,10 give 5,5,5,5. With 20,20,5,5, right 10 is not past left
		// 20, so the result is 0,0,0,0.
		int l = Math.max(r1.x, r2.x);
		int t = Math.max(r1.y, r2.y);
		int ri = Math.min(r1.getRight(), r2.getRight());
		int b = Math.min(r1.getBottom(), r2.getBottom());
		// All four edges are read into locals before result is written, which is what lets result
		// be r1 or r2.
		if ((ri > l) && (b > t))
			result.setBounds(l, t, ri - l, b - t);
		else
			result.setBounds(0, 0, 0, 0);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Rectangle))
			return false;
		Rectangle r = (Rectangle) o;
		return (r.x == x) && (r.y == y) && (r.width == width) && (r.height == height);
	}

	public int hashCode() {
		// Combines all four fields with the factor 31, matching equals; int overflow only wraps.
		return ((x * 31 + y) * 31 + width) * 31 + height;
	}

	public String toString() {
		return "Rectangle[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
	}
}
