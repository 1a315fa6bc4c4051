import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class JavaLauncher 
{
    public JavaLauncher()
    {
    }

    public static void main(String args[]) 
    {
        // Exactly three arguments are required. The Java command line must arrive as one quoted
        // argument.
        if(args.length != 3)
        {
            usage();
            String msg = "Incorrect JavaLauncher command line parameters.";
            displayErrorMessage("JavaLauncher", msg);
        }
        else
        {
           String appJavaCmd = args[0]; 	
           String appName = args[1]; 	
           String minVersion = args[2]; 	
           
           String currentVersion = System.getProperty("java.runtime.version");
           if(!isJavaVersionSupported(currentVersion, minVersion))
           {	
	   	 String msg = appName+" needs java runtime version "+minVersion+" or newer to run.";
		 displayErrorMessage(appName, msg);
           }
           else   	
	   {
		   try
		   {
		    executeJar(appJavaCmd);
		   }
	           catch(Exception e)
	           {
			String msg = "Failed to execute "+appJavaCmd+". Reason:"+e.getMessage();
			displayErrorMessage(appName, msg);
	           }
	   }

        }   
    }

    private static void displayErrorMessage(String appName, String msg)
    {
	 System.err.println("Error: "+msg);

         Frame frame = new Frame(appName);

         // Get screen size
         Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();

         // Get frame size
         Dimension frmSize = frame.getSize();

         //Set frame location at the screen center
         Point centerLocation = new Point((scrSize.width - frmSize.width) / 2, (scrSize.height - frmSize.height) / 2);
         frame.setLocation(centerLocation);

         // The frame is made visible so the dialog has an owner on screen, centred by the size
         // computed above.
         frame.setVisible(true);
         JOptionPane.showMessageDialog(frame, msg, appName, JOptionPane.ERROR_MESSAGE);
         // Every error path ends the JVM here with status 1, so callers never continue past
         // displayErrorMessage.
         System.exit(1);
    }
    private static void executeJar(String appJavaCmd) throws Exception
    {
       // The first argument is split on whitespace outside double quotes, and the quotes are
       // dropped, so a quoted path or argument with spaces stays one argument. The child process
       // is started but never waited on.
       List<String> cmd = new ArrayList<String>();
       Matcher arg = Pattern.compile("(\"[^\"]*\"|\\S)+").matcher(appJavaCmd);
       while(arg.find())
           cmd.add(arg.group().replace("\"", ""));
       if(cmd.isEmpty())
           throw new IllegalArgumentException("Empty command");
       Runtime.getRuntime().exec(cmd.toArray(new String[0]));
    }

    private static void usage()
    {
            System.out.println("JavaLauncher usage:");
            System.out.println("JavaLauncher <Java Command Line> <Application Name> <Minimum java version>");
            System.out.println("\tJava Command Line: Application command line to execute including args as one argument(e.g. \"java -jar x.jar arg1 arg2\").");
            System.out.println("\tApplication Name: Name of the Application.");
            System.out.println("\tMinimum java version: minimum java version required to run the application (in the format 'X.X' where X is a number).");
    }
    
    private static boolean isJavaVersionSupported(String currentVersion, String minVersion)
    {
	//Extract major java version from java.runtime.version system property
	//e.g. '1.6' from command 'java.lang.System.getProperty("java.runtime.version")'
	//for java 6 version 10 build 1
	int endIndex = currentVersion.indexOf('.');
        endIndex = currentVersion.indexOf('.', endIndex+1);
	if(endIndex < 0)
	{
	    // Versions like "9+181" have no second dot; keep the leading numeric part
	    endIndex = 0;
	    while(endIndex < currentVersion.length() && (Character.isDigit(currentVersion.charAt(endIndex)) || currentVersion.charAt(endIndex) == '.'))
	        endIndex++;
	}
	// Takes the text up to the second dot, or up to the first character that is neither a digit
	// nor a dot: "1.6.0_10-b01" gives 1.6 and "11.0.2" gives 11.0. A version with one dot and no
	// digits after it, such as "17" alone, also goes through the scan.
	float current = Float.parseFloat(currentVersion.substring(0, endIndex));
	// Both sides compare as floats, so "1.10" parses as 1.1 and ranks below "1.6". A non-numeric
	// minimum throws NumberFormatException, which nothing here catches.
	float min = Float.parseFloat(minVersion);
	if(current >= min)
           return true;
	else
	   return false;
    }
}
