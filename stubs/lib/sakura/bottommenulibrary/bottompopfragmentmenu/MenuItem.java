/** Stand-in for the bottom menu library's MenuItem: the title of one row of a BottomMenuFragment. */
package sakura.bottommenulibrary.bottompopfragmentmenu;

public class MenuItem {

	String title;

	public MenuItem(String title) {
		this.title = title;
	}
}
