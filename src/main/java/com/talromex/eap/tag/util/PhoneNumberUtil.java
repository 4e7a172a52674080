/*
 * Resolves a phone number to routing and area data from a database chosen by data source name.
 * getPhoneAreaCode calls the stored procedure PROC_CENTER_ROUTE and joins its city code, center
 * code and one integer output as "city$center$vendor". getPhoneAreaCity builds on that result,
 * looks up the city code in AAA_PHONE_MAP and returns the PM_FREE column. Each method opens and
 * closes its own connection and returns an empty string instead of throwing when the input is null
 * or empty or the database call fails.
 */
package com.talromex.eap.tag.util;

import com.talromex.eap.core.context.EAPContext;
import com.talromex.eap.tag.log.LogFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class PhoneNumberUtil {

	public static String getPhoneAreaCity(String dataStr,String datasourceName){
        Logger logger= LogFactory.getLogger();
        if(dataStr!=null && !dataStr.equals("")){
        } else {
            logger.error("号码为空回空字符串");
            return ""; 
        }
        String result="";
        String code=getPhoneAreaCode(dataStr,datasourceName);
        Connection conn=null;
        PreparedStatement pstmt=null;
        try {
            conn=EAPContext.getConnection(datasourceName);
            String sql="select PM_FREE from AAA_PHONE_MAP where PM_AREACODE = ?";
            pstmt=conn.prepareStatement(sql);
            // Only the city code before the first "$" is used; if the code lookup failed and
            // returned "", the query runs with an empty key.
            pstmt.setString(1, code.split("\\$")[0]);
            ResultSet rs=pstmt.executeQuery();
            // Only the first matching row is read, and no row leaves the result as "".
            if(rs.next()){
                result=rs.getString(1);
            } 
        } catch(Exception e){
            logger.error("号码查找异常");
            logger.error(e,e);
            
        }finally {
            try {
                if(pstmt!=null) pstmt.close();
                if(conn!=null) conn.close();
            } catch (SQLException e) {
                logger.error(e,e);
            }
        }
        return result;
    }
	
	public static String getPhoneAreaCode(String dataStr,String datasourceName){
        Logger logger= LogFactory.getLogger(); 
        logger.debug("--ESB_GetPhoneAreaCodeService.getPhoneAreaCode()--start ");
        logger.debug("dataStr= "+dataStr);
        if(dataStr!=null && !dataStr.equals("")){
        } else {
            logger.error("号码为空回空字符串");
            return "";
        }
        String citycode="";
        String centercode="";
        String vendor="";
        String result="";
        Connection conn=null;
        CallableStatement stmt=null;
        try {
            conn=EAPContext.getConnection(datasourceName);
            stmt=conn.prepareCall("{call PROC_CENTER_ROUTE (?,?,?,?,?,?,?)}");
            
            stmt.setString(1, dataStr);
            stmt.registerOutParameter(2, Types.VARCHAR);
            stmt.registerOutParameter(3, Types.VARCHAR);
            stmt.registerOutParameter(4, Types.INTEGER);
            stmt.registerOutParameter(5, Types.INTEGER);
            stmt.registerOutParameter(6, Types.INTEGER);
            stmt.registerOutParameter(7, Types.INTEGER);
            stmt.execute();
            citycode = stmt.getString(2);
            centercode = stmt.getString(3);
            // Output 6 is read as an int, so a SQL NULL comes back as 0 and gives "0".
            vendor= Integer.toString(stmt.getInt(6));
            result=citycode+"$"+centercode+"$"+vendor;
            logger.info("回值result = "+result);
            // Returning inside try still runs the finally block, which closes the statement and
            // connection; the end debug message below is reached only after a failure.
            return result;
        } catch (Exception e){
            e.printStackTrace();
            logger.error(e,e);
            result="";
        } finally {
            try {
                if(stmt!=null) stmt.close();
                if(conn!=null) conn.close();
            } catch (SQLException e) {
                logger.error(e,e);
            }
        }
        logger.debug("--ESB_GetPhoneAreaCodeService.getPhoneAreaCode()--end ");
        return result;
    }
}
