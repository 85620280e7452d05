/*
 * Shows a three-level province, city and district picker in one list, going one level deeper with
 * each tap. The province tree is read from an XML raw resource by a pull parser into a static list
 * that every instance shares. The state field picks which level getCount and getView show.
 * provinceIndex and cityIndex record the taps that lead to that level. Each tap moves state
 * forward, refreshes the list and passes the new state, the picked name and whether the city has
 * no districts to the AddressCallBack.
 */
package com.dralarex.doctor.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.CityEntity;
import com.dralarex.doctor.entity.ProvinceEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;

public class AddressAdapter extends BaseAdapter {


	// 省市区数据只解析一次，所有实例共用
	private static List<ProvinceEntity> list;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Index into list of the province chosen at level 0, or -1 before any choice; levels 1 and 2
	 * read list.get(provinceIndex), so it must be set before state leaves 0.
	 */
	private int provinceIndex = -1;
	/**
	 * Index into the chosen province's cityEntityList, read only when state is 2 or more.
	 */
	private int cityIndex = -1;
	/**
	 * Receives every tap made on a row.
	 */
	private AddressCallBack addressCallBack;

	//state = 0 是选择省   state = 1是选择市      state = 2是选择的区
	private int state = 0;

	public AddressAdapter(Context context,AddressCallBack addressCallBack) {

		this.mContext = context;
		this.addressCallBack =addressCallBack;
		InputStream inputStream = mContext.getResources().openRawResource(R.raw.province_city);
		// readXML returns null when parsing fails, so list stays null, the next construction
		// parses again, and level 0 reports zero rows meanwhile.
		if (list == null) {
			list = readXML(inputStream);
		}
		mInflater = LayoutInflater.from(mContext);

	}

	/** Sets the province, city and district that an address dialog edits. */
	public interface AddressSetter {
		/**
		 * Called with the values captured when restoreOnCancel was set up, not with the values
		 * current at cancel time.
		 */
		void set(String province, String city, String district);
	}

	/**
	 * A dialog closed by touching outside or back, before a district is picked, puts back the
	 * address it was shown with, so the fields match the address label again.
	 */
	public static void restoreOnCancel(Dialog dialog, final String province, final String city,
			final String district, final AddressSetter setter) {
		// The province, city and district are captured here, so call this with the address the
		// dialog opens with; this replaces any cancel listener already set on the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				setter.set(province, city, district);
			}
		});
	}

	/**
	 * Lets the caller jump to a level directly, for example setState(0) to choose the province
	 * again; the refresh makes the list ask getCount for the new level.
	 */
	public void setState(int state){
		this.state = state;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Row count for the current level, for example the size of list.get(3).cityEntityList when
		// state is 1 and provinceIndex is 3; every state above 1 counts districts.
		int s = 0;
		if(state == 0){
			s = list == null ? 0 : list.size();
		}else if(state == 1){
			if(list.get(provinceIndex) != null){
				s = list.get(provinceIndex).cityEntityList.size();
			}
		}else{
			if(list.get(provinceIndex).cityEntityList.get(cityIndex) != null){
				s = list.get(provinceIndex).cityEntityList.get(cityIndex).districtList.size();
			}
		}
		return s;
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up by position in getView, so item and id are constant.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String data = "";
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address, null);
			holder = new ViewHolder(convertView);
			// 将ViewHolder存储在View中（即将标签设置为ViewHolder）
			convertView.setTag(holder);
		} else {
			// 将ViewHolder重新取出
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is bound on each getView with this row's final position, so a recycled
		// row reports the row it now shows; state is read at tap time.
		holder.rl_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = "";
				boolean isOver = false;
				// Tapping row 2 at level 0 sets provinceIndex to 2, moves state to 1 and reports
				// (1, that province's name, false).
				if (state == 0) {
					provinceIndex = position;
					address = list.get(position).province;
					state++;
					notifyDataSetChanged();
				} else if (state == 1) {
					cityIndex = position;
					address = list.get(provinceIndex).cityEntityList.get(position).city;
					state++;
					// A city with no districts sets isOver so the caller can stop after the city;
					// state still becomes 2, and that level then has zero rows.
					if (list.get(provinceIndex).cityEntityList.get(position).districtList.size() == 0) {
						isOver = true;
					}
					notifyDataSetChanged();
				} else {
					// A district tap moves state to 3 with no refresh; getCount and getView treat
					// 3 like 2 and keep showing the same districts.
					address = list.get(provinceIndex).cityEntityList.get(cityIndex).districtList.get(position);
					state++;
				}
				// The reported state is the value after the step: 1 after a province, 2 after a
				// city, 3 after a district.
				addressCallBack.callBack(state,address, isOver);
			}
		});


		// Text for this row comes from the level given by state, using the stored indices for the
		// parents.
		if(state == 0){
			data = list.get(position).province;
			holder.tv_address.setText(data);
		}else if(state == 1){
			data = list.get(provinceIndex).cityEntityList.get(position).city;
			holder.tv_address.setText(data);
		}else{
			data = list.get(provinceIndex).cityEntityList.get(cityIndex).districtList.get(position);
		}

		holder.tv_address.setText(data);



		return convertView;
	}
	/**
	 * 缓存条目中的控件
	 */
	static final class ViewHolder {
		ImageView iv_address;
		TextView tv_address;
		RelativeLayout rl_address;

		/**
		 * Finds the row's views once per inflated row, so rebinding a recycled row needs no
		 * further lookups.
		 */
		public ViewHolder(View view) {
			iv_address = (ImageView) view.findViewById(R.id.iv_address);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		}
	}

	/**
	 * Sets the chosen province without a tap, for example to show the cities of an address chosen
	 * earlier.
	 */
	public void setProvinceIndex(int provinceIndex){
		this.provinceIndex = provinceIndex;
		notifyDataSetChanged();
	}

	/**
	 * Sets the chosen city without a tap, so level 2 can show its districts.
	 */
	public void setCityIndex(int cityIndex){
		this.cityIndex = cityIndex;
		notifyDataSetChanged();
	}

	/**
	 * Builds the tree from province, city and county tags, matched in any letter case, and takes
	 * each one's name attribute; a county adds its name to the open city, a city joins its
	 * province at its end tag, a province joins the result at its end tag, and other tags are
	 * passed over.
	 */
	public List<ProvinceEntity> readXML(InputStream inStream) {
		XmlPullParser parser = Xml.newPullParser(); //得到pull解析器
		List<ProvinceEntity> provinceEntities = null;
		ProvinceEntity provinceEntity = null;
		CityEntity cityEntity = null;
		try {
			// 设置输入流 并指明编码方式
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while( eventType!= XmlPullParser.END_DOCUMENT){
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						provinceEntities = new ArrayList<ProvinceEntity>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if(name.equalsIgnoreCase("province")){
							provinceEntity = new ProvinceEntity();
							provinceEntity.cityEntityList = new ArrayList<CityEntity>();
							provinceEntity.province = parser.getAttributeValue(null,"name");
						}else if(name.equalsIgnoreCase("city") && provinceEntity != null){
							cityEntity = new CityEntity();
							cityEntity.districtList = new ArrayList<String>();
							cityEntity.city = parser.getAttributeValue(null,"name");
						}else if(name.equalsIgnoreCase("county") && cityEntity != null){
							cityEntity.districtList.add(parser.getAttributeValue(null,"name"));
						}
						break;
					case XmlPullParser.END_TAG:
						if(parser.getName().equalsIgnoreCase("city") && cityEntity != null){
							provinceEntity.cityEntityList.add(cityEntity);
							cityEntity = null;
						}
						// Checked separately from the city case, so the end tag of each kind
						// closes only its own open entity.
						if(parser.getName().equalsIgnoreCase("province") && provinceEntity != null){
							provinceEntities.add(provinceEntity);
							provinceEntity = null;
						}
						break;
				}
				eventType = parser.next();
			}
			inStream.close();
		}catch(Exception e){
			e.printStackTrace();
			// Any failure drops what was parsed so far and returns null, which the constructor
			// treats as not parsed.
			provinceEntities = null;
		}
		return provinceEntities;
	}
	public List<ProvinceEntity> readXML2(InputStream inStream){
		List<ProvinceEntity> persons = new ArrayList<ProvinceEntity>();
		//DOM解析XML:将xml全部加载到DOM树
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			//加载和解析XML文档,并获得一个Document的引用
			Document dom = builder.parse(inStream);
			//获得dom对象,即整个xml文件,并提取"province"元素
			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("province"); //每个Node对应于一个province元素
			for(int i=0;i<items.getLength();i++){
				ProvinceEntity person = new ProvinceEntity();
				Element personNode = (Element)items.item(i);
				NodeList childsNodes = personNode.getChildNodes();//每个chlidNode对应于一个子元素
				for(int j=0;j<childsNodes.getLength();j++){


					Node node = childsNodes.item(j);
					if(node.getNodeType()==Node.ELEMENT_NODE){
						Element childNode = (Element)node;
						"name".equals(childNode.getNodeName());
					}
				}
				persons.add(person);
			}
			inStream.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return persons;
	}
	public List<ProvinceEntity> readXML1(InputStream inStream){
		List<ProvinceEntity> provinceEntities = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			saxParser.setProperty("http://xml.org/sax/features/namespaces", true); //开启命名空间特性
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inStream,handler);
			inStream.close();
			provinceEntities = handler.getProvinceEntities();
		}catch (Exception e) {
			e.printStackTrace();
			provinceEntities = null;
		}
		return provinceEntities;
	}

	public class XMLContentHandler extends DefaultHandler{
		private List<ProvinceEntity> entities = null;


		private ProvinceEntity provinceEntity;
		private String tagName = null; //当前解析的元素标签


		public List<ProvinceEntity> getProvinceEntities() {
			return entities;
		}

		@Override
		public void startDocument() throws SAXException {
			//文档开始时触发
			entities =  new ArrayList<ProvinceEntity>(); //初始化省份集合
		}

		@Override
		public void startElement(String namespaceURI, String localName,
								 String qName, Attributes atts) throws SAXException {
			//当遇到开始标记的时候调用
			if(localName.equals("province")){ //判断解析到的元素是否为一个province对象
				provinceEntity = new ProvinceEntity();
				provinceEntity.cityEntityList = new ArrayList<CityEntity>(); //初始化城市列表
			}
			this.tagName = localName; //设置当前的标签
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			//当遇到文本的时候调用
			if(tagName!=null){ //判断当前解析到xml文档内容的元素名
				String data = new String(ch,start,length); //获得当前文本的内容
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			//当遇到结束标记的时候调用
			localName.equals("person");
			this.tagName = null;//之后发现的文本内容不再属于当前标签
		}
	}


	public interface AddressCallBack {
		/**
		 * state is the level after the tap (1, 2 or 3), address is the picked name, and isOver is
		 * true only when the picked city has no districts.
		 */
		void callBack(int state,String address, boolean isOver);
	}
}
