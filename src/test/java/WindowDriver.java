import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Test helper, run in a child JVM: args[0] is what to do (exit, retry, close or none), args[1] the
 * class whose main it starts with the remaining arguments. It waits for the FilesInUse window,
 * prints its title and texts, does the action and prints "ready".
 */
public class WindowDriver {

    public static void main(String[] args) {
        try {
            drive(args);
        } catch (Exception e) { // ends the child, which the program's polling thread would keep alive
            e.printStackTrace();
            System.exit(4);
        }
    }

    private static void drive(String[] args) throws Exception {
        String[] rest = Arrays.copyOfRange(args, 2, args.length);
        new Thread(() -> {
            try {
                Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) rest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        FilesInUse window = showing(100);
        if (window == null) System.exit(3);
        CountDownLatch closed = new CountDownLatch(1);
        EventQueue.invokeAndWait(() -> {
            System.out.println("title: " + window.getTitle());
            for (Component c : window.getContentPane().getComponents()) {
                if (c instanceof JButton) System.out.println("button: " + ((JButton) c).getText());
                if (c instanceof JLabel) System.out.println("label: " + ((JLabel) c).getText());
                if (c instanceof JScrollPane)
                    System.out.println("list: " + ((JTextComponent) ((JScrollPane) c).getViewport().getView()).getText());
            }
            window.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent evt) {
                    closed.countDown();
                }
            });
            if (args[0].equals("exit")) ((JButton) window.getContentPane().getComponent(0)).doClick();
            if (args[0].equals("retry")) ((JButton) window.getContentPane().getComponent(1)).doClick();
            if (args[0].equals("close")) window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        });
        if (args[0].equals("retry")) {
            if (closed.await(10, TimeUnit.SECONDS)) System.out.println("closed");
            if (showing(30) != null) System.out.println("shown again");
        }
        System.out.println("ready");
    }

    /** The shown FilesInUse window (not one still being built), or null after the given tenths of a second. */
    private static FilesInUse showing(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            for (Frame frame : Frame.getFrames())
                if (frame instanceof FilesInUse && frame.isShowing() && frame.isDisplayable())
                    return (FilesInUse) frame;
            Thread.sleep(100);
        }
        return null;
    }
}
