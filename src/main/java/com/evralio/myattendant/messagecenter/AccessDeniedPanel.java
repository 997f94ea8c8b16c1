/*
 * A Swing panel that adds nothing to JPanel: no fields, components or methods.
 */
package com.evralio.myattendant.messagecenter;

import javax.swing.JPanel;

public class AccessDeniedPanel extends JPanel {

}
