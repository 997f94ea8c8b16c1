package evralio.vsl.backend.tools;

import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

public class PasswordValidater {
	
	public static final int PasswordOK = 1;
	public static final int InvalidPasswordLength = 2;
	public static final int IncreasingDigitsFailure = 3;
	public static final int DecreasingDigitsFailure = 4;
	public static final int DigitSequenceFailure = 5;
	public static final int UnknownFailure = 6;
	public static final int WeakPassword = 7;
	public static final int NoNumericOnlyPassword = 8;
	/**
	 * This default length of 4 is replaced from the database by init and by each validatePassword
	 * call that has a connection.
	 */
	public static int maxPassword = 4;
	
	public static void init(IDBConnection dbConn) {
		String sql = "SELECT switch_password_length FROM tblswitches";
		try {
			IResultSet rs = dbConn.getRS(sql);
			if (rs.next()) {
				String strLen = rs.getString("switch_password_length");
				if (strLen.length() > 0) {
					// A non-numeric value throws NumberFormatException, which is caught and
					// printed, leaving maxPassword unchanged.
					maxPassword = Integer.parseInt(strLen);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 1 - password OK
	 * 2 - password must be <maxPassword> characters long
	 * 3 - password must not contain four consecutive increasing digits
	 * 4 - password must not contain four consecutive decreasing digits
	 * 5 - password must not contain three equal digits in a row
	 * 7 - password must not contain extension / reversed extension
	 * 8 - password must be a non-negative number
	 */
	public static int validatePassword(IDBConnection dbConn, String password, String extension){
		String sql = "SELECT switch_password_length FROM tblswitches";
		try {
			if (dbConn != null) {
				IResultSet rs = dbConn.getRS(sql);
				if (rs.next()) {
					String strLen = rs.getString("switch_password_length");
					if (strLen.length() > 0) {
						maxPassword = Integer.parseInt(strLen);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The length must equal maxPassword exactly, not merely stay at or below it.
		if(password.length() != maxPassword) {
			return InvalidPasswordLength;
		} else {
			// -1 stays in place if parsing fails, so a text password and a value too large for an
			// int both return NoNumericOnlyPassword.
			int numPwd = -1;
			try {
				numPwd = Integer.parseInt(password);
			} catch (Exception ex) {
				
			}
			if (numPwd < 0) {
				return NoNumericOnlyPassword;
			}
			// differences between neighbouring digits
			String digitDiffs = "";
			for(int i=0; i<(password.length()-1); i++){
				int iX = password.charAt(i) - 48;			
				int iY = password.charAt(i+1) -48;
				digitDiffs += "," + (iY-iX);
			}
			// ",0,0" means three equal digits in a row, such as "555".
			if(digitDiffs.contains(",0,0") ) {
				return DigitSequenceFailure;
			}
			if(digitDiffs.contains(",1,1,1") ) {
				return IncreasingDigitsFailure;
			}
			if(digitDiffs.contains(",-1,-1,-1") ) {
				return DecreasingDigitsFailure;
			}
			if ((password.contains(extension))||(password.contains((new StringBuilder(extension).reverse().toString())))) {
				return WeakPassword;
			}
		}
		return PasswordOK;
	}

}
