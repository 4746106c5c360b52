package gov.melvitra.at.ichbinwaehlerisch.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Specified circular ImageView with width and height of the same size (if necessary squared).
 */
public class SquaredCircleImageView extends CircleImageView
{

	public SquaredCircleImageView( Context context ) {
		super( context );
	}

	public SquaredCircleImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public SquaredCircleImageView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	/**
	 * The height spec is passed for both dimensions, so the width follows the height constraint
	 * and the view stays square.
	 */
	@Override
	protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec ) {
		// Set a square layout.
		super.onMeasure( heightMeasureSpec, heightMeasureSpec );
	}
}
