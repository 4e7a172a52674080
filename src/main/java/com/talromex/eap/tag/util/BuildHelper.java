/*
 * Updates a module's version string, build date and release-notes log at build time. execute()
 * first collects change notes from a Swing dialog, fills in a missing author and date, then reads
 * the config file to find today's previous build number and forms a new version such as "1.0#<date
 * digits>-4". That version and date are written into the config file, optionally into a logger
 * source file, and a numbered entry is prepended to the release-notes file. The setters must run
 * before execute(), because the rewrite helpers read fields that execute() computes first.
 */
package com.talromex.eap.tag.util;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 构建时更新模块版本号、构建日期及版本发布修改日志
 */
public class BuildHelper {

    /**
     * Empty means execute() falls back to the operating system user name.
     */
    private String authorName = "";
    private String moduleVersion  = "1.0";

    /**
     * Expected as yyyy-MM-dd; empty means today is used, and its dashes are stripped when it is
     * embedded in the version.
     */
    private String buildDate  = "";
    
    /**
     * Optional: when left empty, the logger source step is skipped.
     */
    private String loggerPath = "";
    private String releasenotesPath = "";
    private String releaseNotesText = "";
    /**
     * Set by execute() before any file is rewritten; the replace and insert helpers read it.
     */
    private String fullModuleVersion = "";
    private int newBuildNumber = 1;
    private String configPath = "";
    
    /**
     * 执行
     */
    public void execute() {
        System.out.println("Run BuildHelper...");
        System.out.println("authorName : " + authorName);
        System.out.println("moduleVersion : " + moduleVersion);
        System.out.println("buildDate : " + buildDate);
        System.out.println("loggerPath : " + loggerPath);
        System.out.println("releasenotesPath : " + releasenotesPath);

        System.out.println("准备输入ReleaseNotes内容...");
        // The modal dialog blocks until it is closed, so notes are collected before any file is
        // touched.
        releaseNotesText = showReleaseNotesDialog();
        System.out.println(releaseNotesText);
        
        if (authorName.equals("")) {
            authorName = System.getProperty("user.name");
            System.out.println("取当前系统用户 >>> " + authorName);
        }
        if (buildDate.equals("")) {
            buildDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            System.out.println("取当前系统时间 >>> " + buildDate);
        }
        try {
            
            //取配置文件内容
            String configFileContent = getFileContent(configPath, "\n");
            
            String previousBuildNumber = this.getPreviousBuildNumber(configFileContent);
            System.out.println("取上次Build批次 >>> " + previousBuildNumber);
            
            // Example: a previous number "3" found for today gives 4, while a version from another
            // day yields "0", so the count restarts at 1.
            newBuildNumber = Integer.parseInt(previousBuildNumber) + 1;
            fullModuleVersion = moduleVersion + "#" + buildDate.replaceAll("\\-", "") + "-" + newBuildNumber;
            System.out.println("生成新模块版本串 >>> " + fullModuleVersion);
            
            System.out.println("更新应用配置文件版本 >>> " + configPath);
            // The config file is written first, and the catch below only logs, so a later failure
            // leaves this file already updated.
            writeFileContent(configPath, replaceConfigBuildDate(configFileContent));
            
            System.out.println("更新模块日志实现类 >>> " + loggerPath);
            if (!loggerPath.equals("")) {
                String loggerFileContent = getFileContent(loggerPath, "\n");
                writeFileContent(loggerPath, replaceLoggerBuildDate(loggerFileContent));
            }
            
            System.out.println("更新版本发布修改日志 >>> " + releasenotesPath);
            // Release notes are read with CRLF breaks so that the prepended entry and the old text
            // share one line-ending style.
            String releasenotesContent = getFileContent(releasenotesPath, "\r\n");
            writeFileContent(releasenotesPath, insertReleaseNotes(releasenotesContent));
            
            System.out.println("BuildHelper OK!");
        } catch (Exception e) {
            System.out.println("BuildHelper Failed!");
            e.printStackTrace();
        }
    }

    // 忽略大小写、跨行匹配
    private static int replaceFlag = Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE;

    /**
     * Each pattern matches lazily from the method name to the next closing brace, spanning lines
     * because of DOTALL, and only the first occurrence is replaced with a body returning the new
     * value.
     */
    private String replaceLoggerBuildDate(String content) {
        //替换 getLastDate
        String newCodeStr = "getLastDate() {\n\t return \"" + buildDate + "\";\n\t}";
        Pattern pattern = Pattern.compile("getLastDate(.*?)\\}", replaceFlag);
        Matcher m = pattern.matcher(content);
        content = m.replaceFirst(newCodeStr);
        //替换 getVersion
        newCodeStr = "getVersion() {\n\t return \"" + fullModuleVersion + "\";\n\t}";
        pattern = Pattern.compile("getVersion(.*?)\\}", replaceFlag);
        m = pattern.matcher(content);
        content = m.replaceFirst(newCodeStr);

        return content;
    }

    /**
     * Because of \S+ inside the quotes, a value containing spaces is not matched and that
     * attribute is left unchanged.
     */
    private String replaceConfigBuildDate(String content) {
        //替换 module-version
        Pattern pattern = Pattern.compile("module\\-version\\s*=\\s*\"\\S+\"", replaceFlag);
        Matcher m = pattern.matcher(content);
        content = m.replaceFirst("module-version=\"" + fullModuleVersion + "\"");
        //替换 build-date
        pattern = Pattern.compile("build\\-date\\s*=\\s*\"\\S+\"", replaceFlag);
        m = pattern.matcher(content);
        content = m.replaceFirst("build-date=\"" + buildDate + "\"");

        return content;
    }

    private String insertReleaseNotes(String releaseNotes) {
        // Dialog lines become numbered items: "a\nb" yields "1, a;" and "2, b;", each indented
        // with full-width spaces, and empty text gives a placeholder item.
        String str = "*****************************************************\r\n" + "[模块版本号] " + fullModuleVersion + "\r\n" + "　　修改人姓名：" + authorName + "\r\n" + "　　修改的功能、BUG说明：\r\n";
        if (!releaseNotesText.equals("")) {
            String[] arr = releaseNotesText.split("\n");
            for (int i = 0; i < arr.length; i++) {
                str += "　　" + (i + 1) + ", " + arr[i] +";\r\n";
            }
        } else {
            str += "　　(暂无)\r\n";
        }

        // The new entry goes in front, so the file lists the newest builds first.
        return str + "\r\n\r\n" + releaseNotes;
    }

    /**
     * Group 1 is greedy, so "1.0#D-3" gives "1.0#D" and "3". The number is kept only when today's
     * dashless date occurs in group 1 after its first character; otherwise, or when nothing
     * matches, "0" is returned.
     */
    private String getPreviousBuildNumber(String content) {
        Pattern pattern = Pattern.compile("module\\-version\\s*=\\s*\"(\\S+)\\-(\\d+)\"", replaceFlag);
        Matcher m = pattern.matcher(content);
        if (m.find()) {
            if (m.group(1).indexOf(buildDate.replaceAll("\\-", "")) > 0) {
                return m.group(2);
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Uses the platform default charset and appends breakChar after every line, the last included,
     * so the file's original line endings are normalized.
     */
    private String getFileContent(String path, String breakChar) throws Exception {
        String content = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                content += line + breakChar;
            }
        } finally {
            reader.close();
        }
        return content;
    }

    /**
     * Overwrites the whole file, using the default charset.
     */
    private void writeFileContent(String path, String content) throws Exception {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    private String showReleaseNotesDialog() {
        JTextArea textArea = new JTextArea();
        textArea.setText("");

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(350, 150));

        JOptionPane.showMessageDialog(null, scrollPane, "请输入本次修改的功能或Bug点", JOptionPane.INFORMATION_MESSAGE);

        // The text is returned however the dialog was closed.
        return textArea.getText();
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public void setLoggerPath(String loggerPath) {
        this.loggerPath = loggerPath;
    }

    public void setReleasenotesPath(String releasenotesPath) {
        this.releasenotesPath = releasenotesPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }
}
