/*
 * Lays out an expanded traypop as a 339-pixel-wide panel with three parts: a stack of top text
 * labels, a main image, and a stack of bottom text labels. Each stack is arranged in columns whose
 * widths come from a ratio array. updateView copies the model's text and icons into the labels,
 * rebuilds the label arrays when the model's count changes, and measures each stack's wrapped text
 * height; the image area gets what remains of 373 pixels. Image scaling runs on a separate thread,
 * which re-measures the labels under the panel's lock and hands the scaled icon back to the Swing
 * event thread. Clicks are matched to a label by its bounds and forwarded to the model's action
 * for that label.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.backend.Controller;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.TraypopList;

public class TraypopPanelLarge extends NewTraypopPanelCommon {
	
	/**
	 * One label per entry of the model's top strings, rebuilt by recreateTopLabels whenever that
	 * count changes.
	 */
	protected JLabel[] topLabels;
	
	/**
	 * Image last handed to the scaling thread, which reads it from here rather than from the
	 * model.
	 */
	protected ImageIcon oldImage;
	
	/**
	 * hashCode of oldImage, 0 until the first image is scheduled; an equal hash in updateView
	 * means the image is not scaled again.
	 */
	protected int oldImageHash=0;
	
	protected JLabel ImgMainIcon;
	
	protected JLabel[] bottomLabels;
	
	protected int bottomLabelsRowHeight=20;
	
	/**
	 * Gap in pixels after every label row and between the top stack, image area and bottom stack;
	 * both stacks use it.
	 */
	protected int bottomLabelsRowPadding=3;
	
	protected ViewMouseAdapter ma;
		
	public TraypopPanelLarge(NewTraypopModel model){
		super(model);
		panelHeight=497;
		
		recreateTopLabels();
		
		ma=new ViewMouseAdapter();
		addMouseListener(ma);
		addMouseMotionListener(ma);
	
		ImgMainIcon=new JLabel();
		ImgMainIcon.setIcon(model.getImgMain());
		add(ImgMainIcon);
		
		recreateBottomLabels();
		 	
		// Runs the first layout later on the event thread, after construction has finished, so
		// that overrides such as the progress variant's can use fields that are only initialised
		// after this constructor returns.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				updateView(TraypopPanelLarge.this.model);
			}});
	}
	
	/**
	 * Synchronized on the panel, so it cannot run in the middle of updateView or of the image
	 * thread's measuring block. The image thread's event-thread callback checks ImgMainIcon for
	 * null, so a scaled icon that arrives after dispose is dropped. Any exception here is
	 * swallowed.
	 */
	public synchronized void dispose(){
		try{			
			ImgMainIcon.setIcon(null);
			ImgMainIcon=null;
			if (topLabels!=null){
				for(int i=0;i<topLabels.length;i++){
					remove(topLabels[i]);
					topLabels[i]=null;
				}
				
				topLabels=null;
			}
			if (bottomLabels!=null){
				for(int i=0;i<bottomLabels.length;i++){
					remove(bottomLabels[i]);
					bottomLabels[i] = null;
				}
				
				bottomLabels=null;
			}
						
			removeAll();	
		}catch(Exception e){			
		}
	}

	
	
	/**
	 * A positive font entry gives plain Arial of that size and a negative one gives italic of the
	 * absolute size, e.g. -12 gives italic 12. The font array is indexed for every string; icons
	 * are set only for indices the icon array covers.
	 */
	private void recreateTopLabels(){
		if (topLabels!=null){
			for(int i=0;i<topLabels.length;i++){
				remove(topLabels[i]);				
				topLabels[i]=null;
			}
			topLabels=null;
		}
		
		topLabels = new JLabel[model.getStrTopMax().length];
		for(int i=0;i<topLabels.length;i++){
			topLabels[i]=new JLabel(model.getStrTopMax()[i]);
			if (model.getArrTopTextFonts()[i]>0){
				topLabels[i].setFont(new Font("Arial",Font.PLAIN,model.getArrTopTextFonts()[i]));
			}else{
				topLabels[i].setFont(new Font("Arial",Font.ITALIC,-1*model.getArrTopTextFonts()[i]));
			}
			if (i<model.getArrTopTextIcons().length){
				topLabels[i].setIcon(model.getArrTopTextIcons()[i]);
			}
			add(topLabels[i]);
		}
	}
	
	/**
	 * Same construction as the top labels, plus the default body colour; the icon array must be
	 * non-null here.
	 */
	private void recreateBottomLabels(){
		if (bottomLabels!=null){
			for(int i=0;i<bottomLabels.length;i++){
				remove(bottomLabels[i]);
				bottomLabels[i] = null;
			}
			bottomLabels=null;
		}
		
		bottomLabels = new JLabel[model.getStrBottomMax().length];
		for(int i=0;i<bottomLabels.length;i++){
			bottomLabels[i]=new JLabel(model.getStrBottomMax()[i]);
			bottomLabels[i].setForeground(TraypopList.bodyDefaultColor);
			if (model.getArrBottomTextFonts()[i]>0){
				bottomLabels[i].setFont(new Font("Arial",Font.PLAIN,model.getArrBottomTextFonts()[i]));
			}else{
				bottomLabels[i].setFont(new Font("Arial",Font.ITALIC,-1*model.getArrBottomTextFonts()[i]));
			}
			if (i<model.getArrBottomTextIcons().length)
				bottomLabels[i].setIcon(model.getArrBottomTextIcons()[i]);
			add(bottomLabels[i]);
		}	
	}
	
	/**
	 * Order matters: labels are synced first, then the top stack is measured and placed, then the
	 * image area is derived, and finally the bottom stack goes below the image.
	 */
	public synchronized void updateView(ITraypopModel model) {
		super.updateView(model);
		
		// The arrays are rebuilt only when the string count differs; otherwise the existing labels
		// are reused and overwritten below.
		if (topLabels.length!=this.model.getStrTopMax().length){
			recreateTopLabels();
		}
		if (bottomLabels.length!=this.model.getStrBottomMax().length){
			recreateBottomLabels();
		}
		for(int i=0;i<topLabels.length;i++){							
			topLabels[i].setText(this.model.getStrTopMax()[i]);			
			// Unlike in recreateTopLabels, a null icon array is tolerated here, and existing icons
			// stay on labels past its end.
			if (this.model.getArrTopTextIcons()!=null&&i<this.model.getArrTopTextIcons().length){
				topLabels[i].setIcon(this.model.getArrTopTextIcons()[i]);
			}
			topLabels[i].setForeground(TraypopList.bodyDefaultColor);			
		}
		for(int i=0;i<bottomLabels.length;i++){
			bottomLabels[i].setText(this.model.getStrBottomMax()[i]);
			if (this.model.getArrBottomTextIcons()!=null&&i<this.model.getArrBottomTextIcons().length)
			bottomLabels[i].setIcon(this.model.getArrBottomTextIcons()[i]);
			bottomLabels[i].setForeground(TraypopList.bodyDefaultColor);
		}
		
		// Two columns get a 70/30 split; any other count N gets equal shares, e.g. 4 columns give
		// 0.25 each.
		float [] ratioTop={1.0f};
		//resize the labels
		if (this.model.getTopColumnMax()!=2){
			ratioTop = new float[this.model.getTopColumnMax()];
			for(int i=0;i<this.model.getTopColumnMax();i++){
				ratioTop[i]=1f/this.model.getTopColumnMax();
			}
		}else{
			ratioTop = new float[]{0.7f,0.3f};
		}
		// Usable width is 339 minus the left and right margins.
		int topLabelHeight = getLablesHeight(topLabels,ratioTop, 339-TraypopList.marginLeftRight*2);		
		// The top stack starts one padding below the first 38 pixels of the panel.
		Rectangle rctTop = new Rectangle(TraypopList.marginLeftRight,38+bottomLabelsRowPadding,339-TraypopList.marginLeftRight*2,topLabelHeight);
		layoutLabels(topLabels,ratioTop,rctTop);
		
		
        // Without a main image there is nothing to rescale, but the bottom labels are still laid out.
      
        float [] ratio=null;
		
        // Rescales only when there is an image and its hash differs from the last one scheduled.
        // If a scaling thread is still alive the request is dropped, and oldImageHash keeps its
        // old value, so a later updateView with the same image tries again.
        if (this.model.getImgMain()!=null && this.model.getImgMain().hashCode() != oldImageHash) {
        	if (imageThread!=null&&(imageThread).isAlive()){
        		Controller.getInstance().getLogger().LogStandard(getClass(), "updateView", "already running, ingore update");
        	}else{
				// Both fields are set before the thread starts because run() scales oldImage.
				oldImage = this.model.getImgMain();
				oldImageHash = this.model.getImgMain().hashCode();
				
				Controller.getInstance().getLogger().LogStandard(getClass(), "updateView", "start thread to update image for "+model.getClass().getCanonicalName()+",hash for image:"+oldImageHash);
				imageThread = new UpdateImageThread();
				imageThread.start();
        	}
		}
        
        if (this.model.getBottomColumnMax()!=2){
        	ratio = new float[this.model.getBottomColumnMax()];        	
		for(int i=0;i<this.model.getBottomColumnMax();i++){
				ratio[i]=1f/this.model.getBottomColumnMax();
			}
		}else{
			ratio = new float[]{0.7f,0.3f};
		}
		int bottomLabelHeight = getLablesHeight(bottomLabels,ratio, 339-TraypopList.marginLeftRight*2);		
		// The image gets whatever height the stacks and four paddings leave, e.g. top 60, bottom
		// 40 and padding 3 give 373-60-40-12=261.
		int imageAreaHeight = 373-topLabelHeight-bottomLabelHeight-bottomLabelsRowPadding*4 ;
		Rectangle rctImage = new Rectangle(TraypopList.marginLeftRight,38+bottomLabelsRowPadding+topLabelHeight+bottomLabelsRowPadding,339-TraypopList.marginLeftRight*2,imageAreaHeight);
		// The image label's bounds are set now even while scaling is pending; the thread later
		// sets the same rectangle from its own measurement.
		ImgMainIcon.setBounds(rctImage);
		
		Rectangle rctBottom=null;
		// The bottom stack starts one padding below the image area.
		rctBottom = new Rectangle(TraypopList.marginLeftRight,38+bottomLabelsRowPadding+topLabelHeight+bottomLabelsRowPadding+imageAreaHeight+bottomLabelsRowPadding,339-2*TraypopList.marginLeftRight,bottomLabelHeight);		
		layoutLabels(bottomLabels,ratio,rctBottom);
		if (model instanceof NewCallTraypopModel){
			ImgMainIcon.setVisible(true);
		}else{
			ImgMainIcon.setVisible(true);
		}
		
        	
	}
	
	/**
	 * 
	 * @param labels the labels the user want to layout and this fuction set them in equal row
	 * @param ratio ratio is a array of values,like {0.7,0.3} that means the layout fisrt label will take 70% of the avaible space,and the second
	 * label will take 30%. the sum of raito values should be 1.0
	 * @param area the area the labels are laid out in
	 */
	private void layoutLabels(JLabel[] labels,float [] ratio,Rectangle area){
		// A partial last row counts as a row, so 5 labels in 2 columns give 3 rows.
		int row = (int) Math.ceil((double)labels.length/ratio.length);
		int startY=area.y;
		// Labels fill the grid row by row, at index i*columns+j. Each cell is area.width*ratio[j]
		// wide, truncated. Each row advances by its tallest label plus padding, matching the row
		// sums in getLablesHeight, which has already normalised ratio.
		for (int i = 0; i < row; i++) {
			int maxH=0;
			int startX=area.x + 0;
			//get the max label height in current row
			for (int j = 0; j < ratio.length; j++) {
				if (i*ratio.length+j>=labels.length)
					break;
				JLabel lbl = labels[i*ratio.length+j];
				int w = (int) (area.width*ratio[j]);
				int h = 	getTextHeight(lbl.getFont(),lbl.getText(),w);
				// An icon taller than the wrapped text sets the label's height.
				if (lbl.getIcon()!=null&&lbl.getIcon().getIconHeight()>h){
					h = lbl.getIcon().getIconHeight();
				}
				if (maxH<h)
					maxH=h;
				labels[i*ratio.length+j].setVerticalAlignment(SwingConstants.CENTER);
				labels[i*ratio.length+j].setBounds(startX,startY,w,h);
				startX+=w;
			}
			startY+=(maxH+bottomLabelsRowPadding);
		}
	}
	
	/**
	 * Wraps the text at the given width with LineBreakMeasurer and adds, for each line, its
	 * ascent, then descent plus leading plus 4, truncating to int at each step. For example,
	 * ascent 11.2, descent 2.9 and leading 0 give 11, then (int)17.9=17. Empty text is measured as
	 * one space so it still counts as one line.
	 */
	private int getTextHeight(Font font, String text,int width){
		if (text.length()==0)
			text =" ";
		
		// The small image only provides a Graphics to draw on; the height comes from the layouts,
		// not from the pixels.
		BufferedImage bf = new BufferedImage(10,10,BufferedImage.TYPE_INT_ARGB);
		Graphics g = bf.getGraphics();
		g.setFont(font);
		AttributedString as = new AttributedString(text);
		as.addAttribute(TextAttribute.FONT, font);
		int paragraphStart = as.getIterator().getBeginIndex();
		int paragraphEnd = as.getIterator().getEndIndex();
		Graphics2D g2d = (Graphics2D) g;
		FontRenderContext frc = new FontRenderContext(font.getTransform(), true, true);
		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(), frc);
		lineMeasurer.setPosition(paragraphStart);
		int drawPosY=0;
		while (lineMeasurer.getPosition() < paragraphEnd) {
			TextLayout layout = lineMeasurer.nextLayout(width);
			drawPosY = (int) (drawPosY+layout.getAscent());
			float drawPosX;
			if (layout.isLeftToRight()) {
				drawPosX = 0;
			} else {
				drawPosX = width - layout.getAdvance();
			}
			layout.draw(g2d, drawPosX, drawPosY);
			 drawPosY = (int) (drawPosY+(layout.getDescent() + layout.getLeading() + 4));
		}	
		g.dispose();
		return drawPosY;
		
	}
	
	/**
	 * get the height of all lables in this array
	 * @param arrLabels
	 * @param ratio
	 * @param width
	 * @return
	 */
	private int getLablesHeight(JLabel[] arrLabels,float[] ratio,int width){
		int columns = ratio.length;
		float total = 0f;
		for(int i=0;i<ratio.length;i++)
			total+=ratio[i];
		for(int i=0;i<ratio.length;i++)
			ratio[i]/=total;
		int rows = (int) Math.ceil((double)arrLabels.length/columns);
		int totalHeigt=0;
		for (int i = 0; i < rows; i++) {
			int maxH=0;
			for (int j = 0; j < columns; j++) {
				if (i*columns+j>=arrLabels.length)
					break;
				JLabel lbl = arrLabels[i*columns+j];
				int w = (int) (width*ratio[j]);
				if (lbl==null){
					Controller.getInstance().getLogger().LogStandard(getClass(), "getLablesHeight", "NULLLLLLLLLL");
					for(int k=0;k<arrLabels.length;k++){
						Controller.getInstance().getLogger().LogStandard(getClass(), "getLablesHeight", "lbl"+k+" : "+arrLabels[k].getText());
					}
				}
				int h = 	getTextHeight(lbl.getFont(),lbl.getText(),w);
				if (lbl.getIcon()!=null&&lbl.getIcon().getIconHeight()>h)
					h = lbl.getIcon().getIconHeight();
				if (maxH<h)
					maxH=h;
			}
			totalHeigt+=(maxH+bottomLabelsRowPadding);
		}
		return totalHeigt;
	}
	
	/**
	 * Returns the first visible top label whose bounds contain the point, or -1; hidden labels are
	 * skipped.
	 */
	private int getTopLabelIndexByPos(int x,int y){
		for(int i=0;i<topLabels.length;i++){
			if (topLabels[i].isVisible()&&topLabels[i].getBounds().contains(x,y)){
				return i;
			}
		}
		return -1;
	}

	private int getBottomLabelIndexByPos(int x,int y){
		for(int i=0;i<bottomLabels.length;i++){
			if (bottomLabels[i].isVisible()&&bottomLabels[i].getBounds().contains(x,y)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The single scaling thread; updateView checks isAlive to avoid starting a second one.
	 */
	protected UpdateImageThread imageThread;
	
	private class UpdateImageThread extends Thread{
		
		public UpdateImageThread(){
			
		}	
		
		/**
		 * Holds the panel lock only while measuring, so dispose or updateView cannot replace or
		 * null the label arrays mid-measure, and it returns early if dispose already ran. The
		 * scaling itself runs outside the lock, and the result is applied on the event thread.
		 */
		public void run(){
			Controller.getInstance().getLogger().LogStandard(getClass(), "UpdateImageThread", "UpdateImageThread started" );
			
			int imageSize = 339-TraypopList.marginLeftRight*2;
			
			int topLabelHeight;
			int bottomLabelHeight;
			synchronized (TraypopPanelLarge.this) {
			if (topLabels == null || bottomLabels == null)
				return;
			float[] ratioTop = {1.0f};
			if (model.getTopColumnMax() != 2) {
				ratioTop = new float[model.getTopColumnMax()];
				for (int i = 0; i < model.getTopColumnMax(); i++) {
					ratioTop[i] = 1f / model.getTopColumnMax();
				}
			} else {
				ratioTop = new float[] {0.7f, 0.3f };
			}
			topLabelHeight = getLablesHeight(topLabels, ratioTop, 339
					- TraypopList.marginLeftRight * 2);
					       
            float [] ratio={1.0f};        
            if (model.getBottomColumnMax() != 2) {
				ratio = new float[model.getBottomColumnMax()];
				for (int i = 0; i < model.getBottomColumnMax(); i++) {
					ratio[i] = 1f / model.getBottomColumnMax();
				}
			} else {
				ratio = new float[] {0.7f, 0.3f };
			}
            bottomLabelHeight = getLablesHeight(bottomLabels, ratio, 339
					- TraypopList.marginLeftRight * 2);
			}
			int imageAreaHeight = 373 - topLabelHeight
					- bottomLabelHeight - bottomLabelsRowPadding * 4;
			if (imageSize>imageAreaHeight)
				imageSize=imageAreaHeight;
			
			//do the scaling
			final ImageIcon properSizeIcon= GraphicsTools.fitImage(oldImage,339-TraypopList.marginLeftRight*2,imageAreaHeight);		
			final Rectangle rctImage = new Rectangle(TraypopList.marginLeftRight,38+bottomLabelsRowPadding+topLabelHeight+bottomLabelsRowPadding,339-TraypopList.marginLeftRight*2,imageAreaHeight);						
			Controller.getInstance().getLogger().LogStandard(getClass(), "UpdateImageThread", "before set icon" );	
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					if (ImgMainIcon != null) {
						ImgMainIcon.setIcon(properSizeIcon);
						ImgMainIcon.setBounds(rctImage);
						model.updateUI();
					}
				}});
		}		
	}
	
	private class ViewMouseAdapter extends NewTraypopPanelCommon.ViewMouseAdapter {
		private ViewMouseAdapter() {		
			super();
		}
		
		
		/**
		 * Left empty, so mouse moves do not reach the superclass handler.
		 */
		public void mouseMoved(MouseEvent e){
		}
		
		/**
		 * Superclass click handling runs first; then the top and bottom labels under the point are
		 * each checked independently.
		 */
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			int idx = getTopLabelIndexByPos(e.getX(), e.getY());
			// An action fires only when the array exists, the index is in range and the entry is
			// non-null; the event's source is the clicked label, with id 0 and an empty command.
			if (model.getArrTopTextAction()!=null&&idx>=0&&idx<model.getArrTopTextAction().length&&model.getArrTopTextAction()[idx]!=null){
				Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "top label "+idx+" clicked for :"+model.getClass());
				model.getArrTopTextAction()[idx].actionPerformed(new ActionEvent(topLabels[idx],0,""));
			}
			idx = getBottomLabelIndexByPos(e.getX(), e.getY());
			if (model.getArrBottomTextAction()!=null&&idx>=0&&idx<model.getArrBottomTextAction().length&&model.getArrBottomTextAction()[idx]!=null){
				Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "bottom label "+idx+" clicked for :"+model.getClass());
				model.getArrBottomTextAction()[idx].actionPerformed(new ActionEvent(bottomLabels[idx],0,""));
			}			
		}
		
	}
	
	

	@Override
	public MouseAdapter getMouseAdapter() {
		return ma;
	}
}
