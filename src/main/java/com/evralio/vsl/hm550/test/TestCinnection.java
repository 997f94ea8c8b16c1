/*
 * main builds one instance, whose field initializers create a console logger and a
 * TCPHM550Connection that uses it. The test then runs connect followed by disconnect. Every
 * failure is caught and printed, so disconnect runs even when the info request fails.
 */
package com.evralio.vsl.hm550.test;

import com.evralio.vsl.hm550.HM550ServerInfoItem;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import java.net.InetAddress;

/**
 * Manual check: fetches server info from the host named by the system property hm550.server
 * (default: this machine) with a 5000 ms timeout, prints it and disconnects.
 */
public class TestCinnection {
    private TestLogger logger = new TestLogger();
    private TCPHM550Connection conn = new TCPHM550Connection(logger, false);
    public void test(){
        connect();
        try{
            conn.disconnect();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    public static void main(String[] args){
        TestCinnection test = new TestCinnection();
        test.test();
    }

    private void connect(){
        try{
            // A bad host name, a failed request or a null result all end in the catch below.
            HM550ServerInfoItem info = conn.getInfoForMyReport(InetAddress.getByName(System.getProperty("hm550.server", "127.0.0.1")), 8779, 5000);
            System.out.println("result, db name:"+info.DatabaseName()+",db user:"+info.DatabaseUserName()+", db password:"+info.DatabasePassword());
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Starts ten threads, 100 ms apart, that each run the same query on the shared connection and
     * discard the result. "ALL DONE" prints once they are started, without waiting for them to
     * finish.
     */
    private void getRS(){
        try{
            for (int i=0;i<10;i++){
                Thread th = new Thread(){
                    public void run(){
                        
                        try{
                            StringBuffer SQL1 = new StringBuffer();
                            SQL1.append("SELECT * from tblCallHistory LIMIT 10000");
                            conn.getDBConnection().getRS(SQL1.toString());
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                th.start();
                try{
                    Thread.sleep(100);
                }
                catch(Exception ex){}
            }
            System.out.println("ALL DONE");
            return;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    
}
