package com.selbetix.obn.ui.quickmenu;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

/**
 * 퀵메뉴 컨트롤(목적지/지도보기/상세정보/중요장소/편의시설/사고정보/신고하기/길안내/공유/이름변경)을 나타내는 컨트롤입니다.
 */
public class QuickMenuControl extends BaseControl {

	/**
	 * Goal Setting 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_GOAL = 0;
	/**
	 * Map View 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_MAP = 1;
	/**
	 * Detail 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_DETAIL = 2;
	/**
	 * Favorite 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_FAVORITE = 3;
	/**
	 * Around 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_AROUND = 4;
	/**
	 * Accident 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_ACCIDENT = 5;
	/**
	 * Opinion 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_OPINION = 6;
	/**
	 * Route search 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_ROUTE_SEARCH = 7;
	/**
	 * Share 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_SHARE = 8;
	/**
	 * Edit name 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_EDIT_NAME = 9;
	/**
	 * Map info 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_MAPINFO = 10;
	/**
	 * Favorite ON 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_FAVORITE_ON = 11;
	/**
	 * Favorite OFF 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_FAVORITE_OFF = 12;
	
	/**
	 * 알 수 없는 컨트롤 타입
	 */
	public static final int QUICK_CONTROL_TYPE_UNKNOWN = -1;

	/**
	 * These initializers run only after the BaseControl constructor returns. initViews is called
	 * from this class's constructor body, after them, so the views it looks up are kept.
	 */
	ImageView[] iconViews = null;
	TextView[] labelViews = null;
	View[] layoutViews = null;

	private OnMenuClickListener menuListener;

	/**
	 * One type per slot. The length of 4 matches the four views looked up in initViews, and a
	 * caller-supplied array is accepted only at this length.
	 */
	int[] buttonTypes = new int[4]; // 앞에서부터 4개만 표시

	public interface OnMenuClickListener {
		public void onMenuClicked(int type);
	}

	public QuickMenuControl(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

    /**
     * Slot types come from one of three sources, in priority order: a caller array of exactly four
     * entries, the four obn XML attributes, or the fixed default of goal, map, detail and
     * favorite. An array of any other length falls through to the attributes.
     */
    public QuickMenuControl(Context context, AttributeSet attrs, int defStyle, int[] buttonTypes) {
    	super(context, attrs, defStyle);
    	
    	initViews();
    	
    	// 버튼 타입 순서에 따라 메뉴 적용
    	if(buttonTypes != null && buttonTypes.length == this.buttonTypes.length)
    	{
    		// The caller's array is kept by reference, not copied, so later
    		// changeQuickMenuButtonType calls write into it.
    		this.buttonTypes = buttonTypes;
    	}
    	// 속성으로부터 버튼 타입을 읽어옴
    	else if (attrs != null) {
        	TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.obn, 0, 0);
        	
        	// A missing attribute leaves the slot as QUICK_CONTROL_TYPE_UNKNOWN, which gets no
        	// label and is hidden below.
        	this.buttonTypes[0] = array.getInt(R.styleable.obn_quick_menu_control_first_button, QUICK_CONTROL_TYPE_UNKNOWN);
        	this.buttonTypes[1] = array.getInt(R.styleable.obn_quick_menu_control_second_button, QUICK_CONTROL_TYPE_UNKNOWN);
        	this.buttonTypes[2] = array.getInt(R.styleable.obn_quick_menu_control_third_button, QUICK_CONTROL_TYPE_UNKNOWN);
        	this.buttonTypes[3] = array.getInt(R.styleable.obn_quick_menu_control_fourth_button, QUICK_CONTROL_TYPE_UNKNOWN);

        	// The TypedArray must be recycled once all four values are read, and must not be used
        	// afterwards.
        	array.recycle();
		}
        // 기본 버튼 그리기
        else {
    		this.buttonTypes[0] = QUICK_CONTROL_TYPE_GOAL;
    		this.buttonTypes[1] = QUICK_CONTROL_TYPE_MAP;
    		this.buttonTypes[2] = QUICK_CONTROL_TYPE_DETAIL;
    		this.buttonTypes[3] = QUICK_CONTROL_TYPE_FAVORITE;
		}
    	
    	int image_res;
    	int text_res;
    	
    	// The tag holds the slot index, not the type. The click handler looks the type up in
    	// buttonTypes at click time, so a later changeQuickMenuButtonType changes what a click
    	// reports without re-tagging.
    	for(int i = 0; i < this.buttonTypes.length; i++) {
    		image_res = getImageResource(this.buttonTypes[i]);
    		// The icon becomes clickable only when the type has a themed image. A value of 0 means
    		// the type is not listed or getThemeResourceId found nothing.
    		if(image_res > 0 && iconViews != null && iconViews[i] != null) {
    			// 버튼 이미지 텍스트의 이미지 변경
    			iconViews[i].setImageResource(image_res);
    			iconViews[i].setOnClickListener(buttonClickListener);
    			iconViews[i].setTag(Integer.valueOf(i));
    		}
    		
    		text_res = getTextResource(this.buttonTypes[i]);
    		if(text_res > 0 && labelViews != null && labelViews[i] != null) {
    			// 버튼의 텍스트 변경
    			labelViews[i].setText(text_res);
    		}
    		
    		if(layoutViews != null && layoutViews[i] != null) {
    			layoutViews[i].setOnClickListener(buttonClickListener);
    			layoutViews[i].setTag(Integer.valueOf(i));
    			
    			// Types outside 0 to 12 map to text 0, so their slots are removed from the layout
    			// with GONE.
    			if(text_res == 0)
    			{
    				layoutViews[i].setVisibility(View.GONE);
    			}
    		}
    	}
    }


	/**
	 * 컨트롤에 대한 XML 레이아웃 리소스를 반환합니다. 
	 * 
	 * @return 컨트롤에 대한 XML 레이아웃 리소스
	 */
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
    	// A theme-supplied layout overrides the built-in quick_menu_control layout. A value of 0
    	// means the theme has none.
    	int layoutId = getThemeResourceId(ResourceIds.quick_menu_control_layout);
    	if (layoutId == 0) {
    		layoutId = R.layout.quick_menu_control;
    	}
		return layoutId;
	}
	
	/**
	 * 퀵메뉴 버튼 index의 타입을 변경합니다.
	 * 
	 * @param index 버튼 순서 (0, 1, 2..)
	 * @param type 버튼 타입
	 * 
	 * @see QUICK_CONTROL_TYPE_GOAL
	 * @see QUICK_CONTROL_TYPE_MAP
	 * @see QUICK_CONTROL_TYPE_DETAIL
	 * @see QUICK_CONTROL_TYPE_FAVORITE
	 * @see QUICK_CONTROL_TYPE_AROUND
	 * @see QUICK_CONTROL_TYPE_ACCIDENT
	 * @see QUICK_CONTROL_TYPE_OPINION
	 * @see QUICK_CONTROL_TYPE_ROUTE_SEARCH
	 * @see QUICK_CONTROL_TYPE_SHARE
	 * @see QUICK_CONTROL_TYPE_EDIT_NAME
	 * @see QUICK_CONTROL_TYPE_MAPINFO
	 * @see QUICK_CONTROL_TYPE_FAVORITE_ON
	 * @see QUICK_CONTROL_TYPE_FAVORITE_OFF
	 * 
	 */
	public void changeQuickMenuButtonType(int index, int type)
	{
		// Indices outside 0 to 3 are ignored.
		if( iconViews == null || index < 0 || iconViews.length <= index ||
			labelViews.length <= index )
			return;
		
		// Visibility and click listeners keep the state the constructor gave them, so a slot
		// hidden there stays hidden after this call.
		int image_res = getImageResource(type);
		ImageView imageView = iconViews[index];
		if (imageView != null) {
			imageView.setImageResource(image_res);
		}
		
		int text_res = getTextResource(type);
		TextView textView = labelViews[index];
		if (textView != null) {
			if (text_res > 0) {
				textView.setText(text_res);
			} else {
				textView.setText("");
			}
		}
		
		// Stored last, so clicks report the new type from here on.
		buttonTypes[index] = type;
	}
	
	/**
	 * 퀵메뉴의 이미지 리소스 아이디를 반환합니다.
	 * 
	 * @param menuType 버튼 타입
	 * @see QUICK_CONTROL_TYPE_GOAL
	 * @see QUICK_CONTROL_TYPE_MAP
	 * @see QUICK_CONTROL_TYPE_DETAIL
	 * @see QUICK_CONTROL_TYPE_FAVORITE
	 * @see QUICK_CONTROL_TYPE_AROUND
	 * @see QUICK_CONTROL_TYPE_ACCIDENT
	 * @see QUICK_CONTROL_TYPE_OPINION
	 * @see QUICK_CONTROL_TYPE_ROUTE_SEARCH
	 * @see QUICK_CONTROL_TYPE_SHARE
	 * @see QUICK_CONTROL_TYPE_EDIT_NAME
	 * @see QUICK_CONTROL_TYPE_MAPINFO
	 * @see QUICK_CONTROL_TYPE_FAVORITE_ON
	 * @see QUICK_CONTROL_TYPE_FAVORITE_OFF
	 * 
	 * @return 퀵메뉴의 이미지 리소스 아이디
	 */
	protected int getImageResource(int menuType) {
		// Stays 0 for any type not listed, including QUICK_CONTROL_TYPE_UNKNOWN.
		int res = 0;

		switch(menuType) {
		case QUICK_CONTROL_TYPE_GOAL:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_goal);
			break;
		case QUICK_CONTROL_TYPE_MAP:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_map);
			break;
		case QUICK_CONTROL_TYPE_DETAIL:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_detail);
			break;
		case QUICK_CONTROL_TYPE_FAVORITE:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_favorite);
			break;
		case QUICK_CONTROL_TYPE_AROUND:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_around);
			break;
		case QUICK_CONTROL_TYPE_ACCIDENT:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_accident);
			break;
		case QUICK_CONTROL_TYPE_OPINION:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_opinion);
			break;
		case QUICK_CONTROL_TYPE_ROUTE_SEARCH:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_route_search);
			break;
		case QUICK_CONTROL_TYPE_SHARE:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_share);
			break;
		case QUICK_CONTROL_TYPE_EDIT_NAME:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_edit_name);
			break;
		case QUICK_CONTROL_TYPE_MAPINFO:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_mapinfo);
			break;
		case QUICK_CONTROL_TYPE_FAVORITE_ON:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_favorite_on);
			break;
		case QUICK_CONTROL_TYPE_FAVORITE_OFF:
			res = this.getThemeResourceId(ResourceIds.quick_menu_control_image_favorite_off);
			break;
		}

		return res;
	}
	
	/**
	 * 퀵메뉴의 문자열 리소스 아이디를 반환합니다.
	 * 
	 * @param menuType 버튼 타입
	 * @see QUICK_CONTROL_TYPE_GOAL
	 * @see QUICK_CONTROL_TYPE_MAP
	 * @see QUICK_CONTROL_TYPE_DETAIL
	 * @see QUICK_CONTROL_TYPE_FAVORITE
	 * @see QUICK_CONTROL_TYPE_AROUND
	 * @see QUICK_CONTROL_TYPE_ACCIDENT
	 * @see QUICK_CONTROL_TYPE_OPINION
	 * @see QUICK_CONTROL_TYPE_ROUTE_SEARCH
	 * @see QUICK_CONTROL_TYPE_SHARE
	 * @see QUICK_CONTROL_TYPE_EDIT_NAME
	 * @see QUICK_CONTROL_TYPE_MAPINFO
	 * @see QUICK_CONTROL_TYPE_FAVORITE_ON
	 * @see QUICK_CONTROL_TYPE_FAVORITE_OFF
	 * 
	 * @return 퀵메뉴의 문자열 리소스 아이디
	 */
	protected int getTextResource(int menuType) {
		int res = 0;

		switch(menuType) {
		case QUICK_CONTROL_TYPE_GOAL:
			res = R.string.str_quick_menu_goal_setting;
			break;
		case QUICK_CONTROL_TYPE_MAP:
			res = R.string.str_quick_menu_view_map;
			break;
		case QUICK_CONTROL_TYPE_DETAIL:
			res = R.string.str_quick_menu_detail_info;
			break;
		case QUICK_CONTROL_TYPE_FAVORITE:
			res = R.string.str_quick_menu_favorite;
			break;
		case QUICK_CONTROL_TYPE_AROUND:
			res = R.string.str_quick_menu_around_search;
			break;
		case QUICK_CONTROL_TYPE_ACCIDENT:
			res = R.string.str_quick_menu_accident;
			break;
		case QUICK_CONTROL_TYPE_OPINION:
			res = R.string.str_quick_menu_opinion;
			break;
		case QUICK_CONTROL_TYPE_ROUTE_SEARCH:
			res = R.string.str_quick_menu_route_search;
			break;
		case QUICK_CONTROL_TYPE_SHARE:
			res = R.string.str_quick_menu_share_location;
			break;
		case QUICK_CONTROL_TYPE_EDIT_NAME:
			res = R.string.str_quick_menu_edit_name;
			break;
		case QUICK_CONTROL_TYPE_MAPINFO:
			res = R.string.str_quick_menu_mapinfo;
			break;
		// FAVORITE_ON and FAVORITE_OFF share the plain favorite label; only their images differ.
		case QUICK_CONTROL_TYPE_FAVORITE_ON:
			res = R.string.str_quick_menu_favorite;
			break;
		case QUICK_CONTROL_TYPE_FAVORITE_OFF:
			res = R.string.str_quick_menu_favorite;
			break;
		}

		return res;
	}

	/**
	 * 컨트롤의 뷰를 초기화합니다. 
	 */
	protected void initViews() {
		// 인덱스 별 클릭 이벤트 발생시키기 위해 뷰들을 배열로 지정
		iconViews = new ImageView[4];
		// findViewById returns null for an id missing from the layout, and the constructor skips
		// null slots.
		iconViews[0] = (ImageView)findViewById(R.id.id_quick_menu_control_first_image);
		iconViews[1] = (ImageView)findViewById(R.id.id_quick_menu_control_second_image);
		iconViews[2] = (ImageView)findViewById(R.id.id_quick_menu_control_third_image);
		iconViews[3] = (ImageView)findViewById(R.id.id_quick_menu_control_fourth_image);

		labelViews = new TextView[4];
		labelViews[0] = (TextView)findViewById(R.id.id_quick_menu_control_first_text);
		labelViews[1] = (TextView)findViewById(R.id.id_quick_menu_control_second_text);
		labelViews[2] = (TextView)findViewById(R.id.id_quick_menu_control_third_text);
		labelViews[3] = (TextView)findViewById(R.id.id_quick_menu_control_fourth_text);

		layoutViews = new View[4];
		layoutViews[0] = findViewById(R.id.id_quick_menu_control_first_layout);
		layoutViews[1] = findViewById(R.id.id_quick_menu_control_second_layout);
		layoutViews[2] = findViewById(R.id.id_quick_menu_control_third_layout);
		layoutViews[3] = findViewById(R.id.id_quick_menu_control_fourth_layout);
	}

	/**
	 * 퀵메뉴 컨트롤에 대한 이벤트 리스너를 설정합니다. 
	 * 선택된 메뉴에 대한 콜백 함수는 listener의 onMenuClicked(int) 메소드를 호출합니다.
	 * 
	 * @param listener 퀵메뉴 컨트롤에 대한 이벤트 리스너
	 */
	public void setQuickMenuListener(OnMenuClickListener listener) 
	{
		this.menuListener = listener;
	}

	/**
	 * Shared by the icon and the whole slot layout, so tapping either reports the same type. As a
	 * field initializer it is already set when the constructor body attaches it.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			// Relies on the Integer slot index the constructor stores as the tag.
			int index = (Integer)view.getTag();
			int type = buttonTypes[index];

			if(menuListener != null) {
				menuListener.onMenuClicked(type);
			}
		}
	};

    public QuickMenuControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickMenuControl(Context context) {
        this(context, null);
    }

}
