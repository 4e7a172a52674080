/*
 * Prints the script tags a page needs for a comma-separated list of tag names. The core loader
 * script always comes first, followed by one script element per name found in a static
 * name-to-path table. setTagNames stores the list lower-cased, and doEndTag trims and lower-cases
 * each entry again before the lookup. Unknown names print nothing. Repeated names, or different
 * names that map to the same file (such as textbox and password), print that script more than
 * once.
 */
package com.talromex.eap.tag.core;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 引入脚本
 */
public class ImportTag extends BaseTag 
{
	
    private String tagNames ="";
    
    //标签JS引用对照表
    private static Map<String, String> tagJsMap = new HashMap<>();
    
    static{
        // These paths are relative: doEndTag prefixes each one with /eaptag/.
        tagJsMap.put("window",              "container/window/window.js");
        tagJsMap.put("textbox",             "component/textbox/textbox.js");
        tagJsMap.put("bizid", 	            "component/textbox/textbox.js");
        tagJsMap.put("break", 	            "component/textbox/textbox.js");
        tagJsMap.put("password",            "component/textbox/textbox.js");
        tagJsMap.put("button",              "component/button/button.js");
        tagJsMap.put("numberspinner",       "component/numberspinner/numberspinner.js");
        tagJsMap.put("timespinner",         "component/timespinner/js/include.js");
        tagJsMap.put("slider",             	"component/slider/js/include.js");
        tagJsMap.put("select",             	"component/select/js/include.js");
        tagJsMap.put("multipleselect",      "component/multipleselect/select.js");
        tagJsMap.put("radio",               "component/radio/radio.js");
        tagJsMap.put("checkbox",            "component/radio/radio.js");
        tagJsMap.put("cascadeselect",       "component/cascadeselect/js/include.js");
        tagJsMap.put("datetimepicker",      "component/datetimepicker/datetimepicker.js");
        tagJsMap.put("fileupload",          "component/fileupload/fileupload.js");
        tagJsMap.put("rtfeditor",           "component/rtfeditor/kindeditor.js");// 富文本编辑器
        tagJsMap.put("statictab",           "container/tabpane/include.js");
        tagJsMap.put("treegrid",            "dataview/treegrid/treegrid.js");
        tagJsMap.put("gtgrid",            	"dataview/gtgrid/gtgrid.js");
        tagJsMap.put("treeselect",          "component/treeselect/js/include.js");
        tagJsMap.put("chart",               "dataview/chart/chart.js");
        // A second put with the same key replaces the earlier statictab entry, so statictab
        // resolves to this path.
        tagJsMap.put("statictab",          "component/statictab/js/common-tab.js");
    }
    
    public int doEndTag()
    {
        // The loader script is printed even when no names match, and every emitted line ends with
        // CRLF.
        String html = "<script src='/eaptag/core/import.js' type='text/javascript'></script>\r\n";
        // An empty tagNames splits into one empty entry, which finds no path, so only the loader
        // line is printed.
        String[] tagArr = tagNames.split(",");
        
        for(int i=0; i<tagArr.length; i++)
        {
            // Example: "Button, select" is stored as "button, select". The second entry is trimmed
            // to "select", which yields /eaptag/component/select/js/include.js.
            String jsUrl = tagJsMap.get(tagArr[i].trim().toLowerCase());
            if(jsUrl != null)
            {
            	//解决KindEditor引用JS,不写绝对路径会出错的问题
            	if("rtfeditor".equals(tagArr[i].trim())){
            		html+="<script type='text/javascript' charset='utf-8' src='/eaptag/component/rtfeditor/kindeditor.js'></script>\r\n";
            	}else{
            		html+="<script src='/eaptag/"+jsUrl+"' type='text/javascript'></script>\r\n";
            	}
            };
            
        };
        
        print( html );
        return 0;
    }
    
    public String getTagNames(){
        return tagNames;
    }

    
    /**
     * A null argument throws NullPointerException from toLowerCase.
     */
    public void setTagNames(String tagNames){
        this.tagNames = tagNames.toLowerCase();
    }
   
}
