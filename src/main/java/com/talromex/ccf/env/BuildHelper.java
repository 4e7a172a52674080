/*
 * Prepares the version data for a module build: it asks for release notes in a Swing dialog and
 * derives a new version string. It then rewrites the config file, optionally a logger source file,
 * and prepends an entry to a release-notes file. Callers set paths and optional values through the
 * setters, then call execute. execute fills in defaults and stores buildDate and fullModuleVersion
 * in fields that the replace and insert helpers read, so those helpers only give correct output
 * inside execute.
 */
package com.talromex.ccf.env;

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
 * <p>BuildHelper 程序辅助开发人员完成模块版本号的生成、配置文件版本号的更新、
 * 模块日志实现类中的版本号与编译日期的更新、版本发布工具中修改日志的生成等
 * 几项重复性工作。开发人员只需要输入本次修改的功能和BUG就可以省去所有复杂的准
 * 备工作，最大限度的将精力放在编写代码上</p> 
 */

public class BuildHelper {

	/**
	 * An empty string means not set: execute fills in author and date, and an empty loggerPath
	 * skips the logger update.
	 */
	private String authorName="", moduleVersion="1.0", buildDate="",
		loggerPath="",releasenotesPath="",releaseNotesText="",
		fullModuleVersion="", configPath="";	//初始化全局变量，方便流程处理
	
	private int newBuildNumber = 1;
	
	/**
	 * 主方法
	 */
	public void execute(){
		System.out.println("Run BuildHelper...");

		System.out.println("authorName : "+authorName);
		System.out.println("moduleVersion : "+moduleVersion);
		System.out.println("buildDate : "+buildDate);
		System.out.println("loggerPath : "+loggerPath);
		System.out.println("releasenotesPath : "+releasenotesPath);
		
		System.out.println("准备输入ReleaseNotes内容...");
		releaseNotesText = showReleaseNotesDialog();
		System.out.println(releaseNotesText);
		
		//取authorName
		if(authorName.equals("")){
			authorName = System.getProperty("user.name");
			System.out.println("取当前系统用户 >>> "+authorName);
		}
		
		//取buildDate
		if(buildDate.equals("")){
			buildDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			System.out.println("取当前系统时间 >>> "+buildDate);
		}

		try {
			//更新应用配置文件版本
			String configFileContent = getFileContent(configPath,"\n");
			String previousBuildNumber = getPreviousBuildNumber(configFileContent);
			System.out.println("取上次Build批次 >>> "+previousBuildNumber);
			

			// With moduleVersion 1.0 and previous build 3, the result is 1.0#, then the date
			// without dashes, then -4.
			newBuildNumber = Integer.parseInt(previousBuildNumber)+1;
			fullModuleVersion = moduleVersion+"#"+buildDate.replaceAll("\\-","")+"-"+newBuildNumber;
			System.out.println("生成新模块版本串 >>> "+fullModuleVersion);

			System.out.println("更新应用配置文件版本 >>> "+configPath);
			// The config is written first, so an exception in a later step leaves it already
			// updated.
			writeFileContent(configPath,replaceConfigBuildDate(configFileContent));
			
			//更新模块日志实现类
			System.out.println("更新模块日志实现类 >>> "+loggerPath);
			if(!loggerPath.equals("")){
				String loggerFileContent = getFileContent(loggerPath,"\n");
				writeFileContent(loggerPath,replaceLoggerBuildDate(loggerFileContent));
			}

			//更新版本发布修改日志
			System.out.println("更新版本发布修改日志 >>> "+releasenotesPath);
			// Release notes are read back with CRLF line ends to match the lines
			// insertReleaseNotes adds; the config and logger files keep LF.
			String releasenotesContent = getFileContent(releasenotesPath,"\r\n");
			writeFileContent(releasenotesPath,insertReleaseNotes(releasenotesContent));
			
			System.out.println("BuildHelper OK!");	
		} catch (Exception e) {
			System.out.println("BuildHelper Failed!");
			e.printStackTrace();	
		}
		
	}
	
	private static int replaceFlag = Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE;
	
	/**
	 * 替换模块日志实现类中的版本号与编译日期
	 * @param str
	 * @return
	 */
	private String replaceLoggerBuildDate(String str){
		String newCodeStr = "getLastDate() {\n\t return \""+buildDate+"\";\n\t}";
		// The lazy match ends at the first closing brace after getLastDate, so the method body
		// must have no other brace; only the first occurrence changes.
		Matcher m = Pattern.compile("getLastDate(.*?)\\}",replaceFlag).matcher(str);
		str = m.replaceFirst(newCodeStr);
		
		newCodeStr = "getVersion() {\n\t return \""+fullModuleVersion+"\";\n\t}";
		m = Pattern.compile("getVersion(.*?)\\}",replaceFlag).matcher(str);
		str = m.replaceFirst(newCodeStr);
		
		return str;
	}
			
	/**
	 * 替换配置文件中的版本号与编译日期
	 * @param str
	 * @return
	 */
	private String replaceConfigBuildDate(String str){
		String newCodeStr = "module-version=\""+fullModuleVersion+"\"";
		// \S+ needs a non-empty quoted value without spaces; if nothing matches, the text is
		// returned unchanged.
		Matcher m = Pattern.compile("module\\-version\\s*=\\s*\"\\S+\"",replaceFlag).matcher(str);
		str = m.replaceFirst(newCodeStr);
		
		newCodeStr = "build-date=\""+buildDate+"\"";
		m = Pattern.compile("build\\-date\\s*=\\s*\"\\S+\"",replaceFlag).matcher(str);
		str = m.replaceFirst(newCodeStr);
		
		return str;
	}

	/**
	 * insert修改提示到修改日志中
	 * @param releaseNotes
	 * @return
	 */
	private String insertReleaseNotes(String releaseNotes){
		String str = "*****************************************************\r\n"+
					 "[模块版本号] "+fullModuleVersion+"\r\n"+
					 "　　修改人姓名："+authorName+"\r\n"+
					 "　　修改的功能、BUG说明：\r\n";
		
		if(!releaseNotesText.equals("")){
			// Each dialog line becomes a numbered item, so two lines give items 1 and 2; an empty
			// dialog writes a placeholder line instead.
			String[] arr = releaseNotesText.split("\n");
			for(int i=0;i<arr.length;i++){
				str += "　　"+(i+1)+", "+arr[i]+";\r\n";
			}
		}else{
			str += "　　(暂无)\r\n";
		}
		str += "\r\n\r\n";
		
		return str+releaseNotes;
	}

	/**
	 * 获取已有配置文件中的模块版本号批次
	 * @param str
	 * @return
	 */
	private String getPreviousBuildNumber(String str){
		// For a value like 1.0#<day>-3, group 1 takes everything before the last dash followed by
		// digits and group 2 takes 3.
		Matcher m = Pattern.compile("module\\-version\\s*=\\s*\"(\\S+)\\-(\\d+)\"",
			replaceFlag).matcher(str);

		//判断是不是今天的版本号
		if(m.find()){
			// The count goes on only if the compact date appears after position 0 of group 1, as
			// in a same-day build; otherwise, or with no match, it restarts so the new build is 1.
			if(m.group(1).indexOf(buildDate.replaceAll("\\-","")) > 0)
				return m.group(2);
		}

		return "0";
	}
	
	/**
	 * 获取文件内容
	 * @param path
	 * @param breakChar
	 * @return
	 * @throws Exception
	 */
	private String getFileContent(String path, String breakChar) throws Exception{
		String str = "",line = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        try{
        	while((line = reader.readLine()) != null){
        		// Each line gets breakChar appended, so the result ends with one even if the file
        		// did not; reading and writing both use the platform default charset.
        		str += line+breakChar;
        	}
        }finally{
        	reader.close();
        }
        return str;
	}
	
	/**
	 * 写入文件内容
	 * @param path
	 * @param newContent
	 * @throws Exception
	 */
	private void writeFileContent(String path, String newContent) throws Exception{
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
        try{
       		writer.write(newContent);
        }finally{
        	writer.close();
        }
	}
	
	/**
	 * 弹出对话框获取修改提示输入
	 * @return
	 */
	private String showReleaseNotesDialog(){
		JTextArea  textArea = new JTextArea();
        textArea.setText(""); 
        JScrollPane scrollPane = new JScrollPane(textArea);  
        scrollPane.setPreferredSize(new Dimension(350, 150));  
        JOptionPane.showMessageDialog(null, scrollPane, "请输入本次修改的功能或Bug点", JOptionPane.INFORMATION_MESSAGE);  
        return textArea.getText();
	}
	
	//input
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
