/**
 * A fixed-size Swing frame that shows a message label, a read-only text pane and two buttons. The
 * constructor takes five strings in this order: title, message, pane text, first button label and
 * second button label. The first button and the window's close box dispose the frame and end the
 * process with status 1. The second button only disposes the frame, so the program keeps running.
 * jTextPane2 is public so a caller can replace the pane text after construction.
 */
public class FilesInUse extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
/**
     * Creates new form FilesInUse
     */
    
	
    public FilesInUse(String... data) {
        // Components must be created before the setters below, and data needs at least five
        // entries or indexing throws.
        initComponents();
        setTitle(data[0]);
        jLabel1.setText(data[1]);  //set message text
        jTextPane2.setText(data[2]);
        jButton1.setText(data[3]);
        jButton2.setText(data[4]);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane2 = new javax.swing.JTextPane();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // With no layout manager, each component appears only where its setBounds call places it,
        // in absolute pixels.
        getContentPane().setLayout(null);

        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1);
        jButton1.setBounds(110, 190, 90, 20);

        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2);
        jButton2.setBounds(210, 190, 150, 20);

        jTextPane2.setEditable(false);
        jTextPane2.setFont(new java.awt.Font("Tahoma", 0, 12));
        jTextPane2.setAutoscrolls(false);
        jScrollPane1.setViewportView(jTextPane2);

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(10, 140, 350, 40);
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 10, 350, 120);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 380x253 window; on a 1920x1080 screen x=(1920-380)/2=770 and
        // y=(1080-253)/2=413, since integer division drops the half.
        setBounds((screenSize.width-380)/2, (screenSize.height-253)/2, 380, 253);
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        this.dispose();
        // Status 1 separates this choice from a normal exit with status 0.
        System.exit(1);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Only hides and releases the window; a later setVisible(true) shows the same frame again.
        this.dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    	this.dispose();
        // Runs from the window listener, so closing exits with status 1 rather than the
        // EXIT_ON_CLOSE default of 0.
        System.exit(1);
    }//GEN-LAST:event_formWindowClosing

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new FilesInUse(args).setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    public javax.swing.JTextPane jTextPane2;
    // End of variables declaration//GEN-END:variables
}
