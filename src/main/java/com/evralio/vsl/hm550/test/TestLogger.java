/*
 * Logs to the console for tests. Each message becomes one stdout line: a 24-hour timestamp to the
 * second, the class, the procedure, four spaces, then the text. Exceptions go to stderr as stack
 * traces. close does nothing, and no log path or folder exists.
 */
package com.evralio.vsl.hm550.test;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestLogger implements ILoggingSystem {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void LogWarning(Class<?> objClass, String sProcedure, String sDescription) {
        System.out.println("[" + sdf.format(new Date()) + "]" + "["+objClass.toString()+"]"+"["+sProcedure+"]" + "    "+sDescription);
    }    
    

    @Override
    public void LogStandard(Class<?> objClass, String sProcedure, String sDescription) {
        System.out.println("[" + sdf.format(new Date()) + "]" + "["+objClass.toString()+"]"+"["+sProcedure+"]" + "    "+sDescription);

    }

    @Override
    public void LogError(Class<?> objClass, String sProcedure) {
        // This variant has no description, so the line ends after the procedure.
        System.out.println("[" + sdf.format(new Date()) + "]" + "["+objClass.toString()+"]"+"["+sProcedure+"]");

    }  

    

    @Override
    public void LogError(Class<?> objClass, String sProcedure, String sDescription) {
        System.out.println("[" + sdf.format(new Date()) + "]" + "["+objClass.toString()+"]"+"["+sProcedure+"]" + "    "+sDescription);

    }



    @Override
    public void LogDebug(Class<?> objClass, String sProcedure, String sDetails) {
        System.out.println("[" + sdf.format(new Date()) + "]" + "["+objClass.toString()+"]"+"["+sProcedure+"]" + "    "+sDetails);

    }    

    


    @Override
    public void LogException(Throwable ex) {
        // Unlike the other methods, this writes to System.err.
        ex.printStackTrace();
    }

    @Override
    public void close() {
    }    

    @Override
    public String getLogPath(){
        // Returns null because nothing is written to a file; callers must allow for that.
        return null;
    }         
    
    @Override
    public String getLogFolder(){
        return null;
    }         
    
    @Override
    public PrintStream getOutputStream() {
        return System.out;
    }
}
