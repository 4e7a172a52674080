/*
 * Runs both BuildHelper classes against temporary copies of a config, a version source and release
 * notes, then checks what each rewrote. A daemon thread answers the release-notes dialog; the
 * one-minute timeout ends the test if that dialog is never found.
 */
package com.talromex.ccf.env;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Both BuildHelper copies (ccf.env and eap.tag.util); the release-notes dialog is answered on screen. */
public class BuildHelperTest {

	@Test(timeout = 60000)
	public void updatesVersionsAndReleaseNotes() throws Exception {
		// The setters and execute are reached by reflection, so one body serves both classes.
		for (Class<?> helper : new Class<?>[] { BuildHelper.class, com.talromex.eap.tag.util.BuildHelper.class }) {
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			File dir = Files.createTempDirectory("build").toFile();
			// A version already stamped with today and build 4 is expected to become build 5, and
			// build-date to become today.
			File config = write(dir, "appconfig.xml", "<application module-version=\"2.0#" + today + "-4\" build-date=\"2011-12-20\">");
			File logger = write(dir, "Version.java", "public String getLastDate() {\n return \"2011-12-08\";\n}\n"
					+ "public String getVersion() {\n return \"old\";\n}\n");
			File notes = write(dir, "notes.txt", "old notes");

			Object h = helper.newInstance();
			for (String[] p : new String[][] { { "setModuleVersion", "2.0" }, { "setAuthorName", "dev" },
					{ "setConfigPath", config.getPath() }, { "setLoggerPath", logger.getPath() },
					{ "setReleasenotesPath", notes.getPath() } })
				helper.getMethod(p[0], String.class).invoke(h, p[1]);
			// The answering thread starts before execute is called, so it is already polling when
			// the dialog opens.
			answerDialog("修复导出\n新增树");
			helper.getMethod("execute").invoke(h);

			String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String version = "2.0#" + today + "-5";
			assertEquals("<application module-version=\"" + version + "\" build-date=\"" + date + "\">\n", read(config));
			assertTrue(read(logger).contains("getLastDate() {\n\t return \"" + date + "\";\n\t}"));
			assertTrue(read(logger).contains("getVersion() {\n\t return \"" + version + "\";\n\t}"));
			// Each dialog line becomes a numbered entry ending in ';', under a header with the
			// version and author; the old notes follow after a blank line.
			assertTrue(read(notes), read(notes).startsWith("*****************************************************\r\n[模块版本号] "
					+ version + "\r\n　　修改人姓名：dev\r\n　　修改的功能、BUG说明：\r\n　　1, 修复导出;\r\n　　2, 新增树;\r\n"));
			assertTrue(read(notes).endsWith("\r\n\r\nold notes\r\n"));
		}
	}

	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(Charset.defaultCharset()));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset());
	}

	/** Types the notes into the dialog once it shows, then closes it with OK. */
	private static void answerDialog(final String text) {
		Thread t = new Thread() {
			public void run() {
				// A one-element array lets the Runnable below set the flag this loop reads.
				final boolean[] done = { false };
				while (!done[0]) {
					try {
						Thread.sleep(100);
						// Windows are searched on the event thread, where Swing components may be
						// touched.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									JTextArea area = find(w, JTextArea.class);
									JOptionPane pane = find(w, JOptionPane.class);
									// Only a showing dialog holding both a text area and an option
									// pane is answered, by filling the text and setting the pane's
									// value to OK_OPTION.
									if (w instanceof JDialog && w.isShowing() && area != null && pane != null) {
										area.setText(text);
										pane.setValue(JOptionPane.OK_OPTION);
										done[0] = true;
									}
								}
							}
						});
					} catch (Exception e) {
						// A failure ends the polling thread; the test timeout then stops the test.
						throw new RuntimeException(e);
					}
				}
			}
		};
		// Daemon, so a thread still polling does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Depth-first search returning the first component of the type, or null.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
