package cn.ralrotra.client172728;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches main against the stub portal and prints what it shows.
 */
public class StartExample extends StubTest {
	@Test
	public void start() {
		main screen = Robolectric.setupActivity(main.class);
		System.out.println(screen.getTitle());
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			System.out.println("  " + screen.adapter.getItem(i).ActionName);
		}
	}
}
