/*
 * Builds a NodeInfo for one department of the organisation tree and fills its SubNodes list with
 * the active departments whose parent code is that node. It reads the framedepartment table over a
 * connection from the eaptag handle. The root code gets a fixed ID and name instead of a lookup,
 * and its children are the active rows with no parent code. getDriverType separately reports the
 * driver type of the notes data source, or -1 when it cannot be read.
 */
package com.talromex.cc.structure;

import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.jdbc.QueryHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class DbUtil
{

	/**
	 * Returns the node with its direct active children, or null if any step throws. A non-root
	 * code with no matching row still returns a node whose ID and name stay unset, carrying
	 * whatever children match.
	 */
	public static NodeInfo getNodeInfo(String nodeId) {

		NodeInfo ret = new NodeInfo();

		Statement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		
		try {

			conn = AppHandle.getHandle("eaptag").getConnection();
			stmt = conn.createStatement();
			
			// "000" is the root of the organisation structure
			if(nodeId.equals("000"))
			{
				ret.setID("000");
				ret.setName("组织架构");
			
			}
			else
			{
				String sql = "SELECT fram_code, dept_name FROM framedepartment WHERE fram_code = ?";
				ps = conn.prepareStatement(sql);
				ps.setString(1, nodeId);
				rs = ps.executeQuery();
				// Only the first matching row is used.
				if (rs.next()) 
				{
					String id = rs.getString(1);
					String name = rs.getString(2);					
					ret.setID(id);
					ret.setName(name);					
				}
				// Closing here frees rs and ps so the child query below can reuse the same
				// variables; the finally block closes whichever pair is live at the end.
				rs.close();
				ps.close();
			}

			
			
			String sql = 	"SELECT fram_code, dept_name FROM framedepartment WHERE dept_status=1 ";
			
			if(nodeId.equals("000"))
			{
				// Root children have no parent code, and this query has no parameter, so it runs
				// on the plain Statement.
				sql += " AND para_code is null ";
				rs = stmt.executeQuery(sql);
			}
			else
			{
				sql += " AND para_code = ? ";
				ps = conn.prepareStatement(sql);
				ps.setString(1, nodeId);
				rs = ps.executeQuery();
			}
			while (rs.next()) {
				String id = rs.getString(1);
				String name = rs.getString(2);

				// Each child is a bare NodeInfo with only an ID and a name, and its own SubNodes
				// stay empty, so one call loads a single level.
				NodeInfo g = new NodeInfo();
				g.setID(id);
				g.setName(name);
				ret.getSubNodes().add(g);
			}			
			
			return ret;

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (rs != null) rs.close();
				if (ps != null) ps.close();
				stmt.close();
				conn.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	
	public static int getDriverType()
	{	
		int driverType = -1;
		try
		{
			// Any failure in this lookup is swallowed and leaves the -1 default.
			QueryHelper qh = QueryHelper.getDefault(AppHandle.getHandle("notes").getDatasourceName());
			driverType = qh.getMetaData().getDriverType();
		}catch(Exception e)
		{
		}
		return driverType;
	}
	
	
	public static void main(String[] args) {

	}

}
