/*
 * Holds the data for one icon cell: a color, a bitmap and a title fixed at construction, and a
 * visited flag that callers can change later through setVisited.
 */
package pl.lanranor.edziennik.views;

import android.graphics.Bitmap;

public class CellIcon {
	private int iconColor;
	private Bitmap iconBitmap;
	private String iconTitle;
	private boolean visited = true;

	public CellIcon(int iconColor, Bitmap iconBitmap, String iconTitle,
			boolean visited) {
		this.iconColor = iconColor;
		this.iconBitmap = iconBitmap;
		this.iconTitle = iconTitle;
		this.visited = visited;
	}

	public int getIconColor() {
		return iconColor;
	}

	public String getTitle() {
		return iconTitle;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

}
