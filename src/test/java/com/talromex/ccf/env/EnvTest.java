/*
 * Checks module logging, properties, connections, debug data sources and the template directory
 * against the test environment's modules and config files.
 */
package com.talromex.ccf.env;

import static org.junit.Assert.*;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.log.CCFVersion;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class EnvTest {

	@Test
	public void moduleLoggerLogsUnderItsModule() {
		final StringBuilder seen = new StringBuilder();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				seen.append(event.getLoggerName()).append(':').append(event.getMessage());
			}
			public void close() {}
			public boolean requiresLayout() { return false; }
		};
		// The appender is removed in finally so it does not outlive this test.
		CCFLogger.logger.addAppender(appender);
		try {
			CCFLogger.logger.info("hello");
		} finally {
			CCFLogger.logger.removeAppender(appender);
		}
		assertEquals("eaptag3:hello", seen.toString());
	}

	@Test
	public void propertiesComeFromThePlatformModule() {
		assertEquals("5000", ConfigUtil.getProperty("eaptag2", "EXP_MAX_ROWS"));
		// A missing key gives an empty string, not null.
		assertEquals("", ConfigUtil.getProperty("eaptag2", "NO_SUCH_KEY"));
	}

	@Test
	public void debugPropertiesComeFromTheWebAppsAppconfig() throws Exception {
		// the class path root of a deployed module is WEB-INF/classes; appconfig.xml is in ../../META-INF
		File war = Files.createTempDirectory("war").toFile();
		File classes = new File(war, "WEB-INF/classes");
		classes.mkdirs();
		new File(war, "META-INF").mkdirs();
		Files.copy(new File("src/main/webapp/META-INF/appconfig.xml").toPath(),
				new File(war, "META-INF/appconfig.xml").toPath());
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// A loader with only WEB-INF/classes and no parent, so appconfig.xml can be found only via
		// ../../META-INF from that root.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { classes.toURI().toURL() }, null));
		try {
			assertEquals("1000", ConfigUtil.getDebugProperty("GRID_EXPORT_MAX"));
			assertEquals("", ConfigUtil.getDebugProperty("NO_SUCH_KEY"));
		} finally {
			// Restoring the old loader keeps later tests on the normal class path.
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	@Test
	public void connectionsOfOwnAndOtherModulesWithAndWithoutAlias() throws Exception {
		// Pairs of module and alias: own module with an alias and with an empty alias, another
		// module with an empty alias, another with its own alias.
		String[][] cases = { { "_self", "openEAP_DS" }, { "_self", "" }, { "eaptag2", "" }, { "eaptag", "eaptag_ds" } };
		for (String[] c : cases) {
			Connection conn = RuntimeUtils.getDbConnection(c[0], c[1]);
			try {
				assertTrue(conn.isValid(2));
			} finally {
				conn.close();
			}
		}
		try {
			// An unknown alias must fail with SQLException rather than return a connection.
			RuntimeUtils.getDbConnection("eaptag", "no_such_alias").close();
			fail("an unknown alias has no connection");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void debugDataSourceComesFromDBConfig() throws Exception {
		// ECLIPSE_HOME points the debug lookup at the DB config under src/main/eclipse; it is
		// cleared in finally.
		System.setProperty("ECLIPSE_HOME", "src/main/eclipse");
		try {
			Connection conn = DataSourceUtil.getDebugDataSource("openEAP_DS").getConnection();
			assertTrue(conn.isValid(2));
			conn.close();
			try {
				DataSourceUtil.getDebugDataSource("no_such_ds").getConnection();
				fail("a data source without a group has no connection");
			} catch (SQLException e) {
				// The error names the data source that was asked for.
				assertTrue(e.getMessage().contains("no_such_ds"));
			}
		} finally {
			System.clearProperty("ECLIPSE_HOME");
		}
	}

	@Test
	public void configDirIsTheVersionsTemplateFolder() {
		File dir = new File(RuntimeUtils.getConfigDir());
		// The template directory sits in EAP_HOME/eapserver/config/application, is named
		// eaptag2_template_ plus the CCFVersion version, and holds GTGridTemplate.html.
		assertEquals(new File(System.getProperty("EAP_HOME"), "eapserver/config/application"), dir.getParentFile());
		assertEquals("eaptag2_template_" + new CCFVersion().getVersion(), dir.getName());
		assertTrue(new File(dir, "GTGridTemplate.html").isFile());
	}
}
