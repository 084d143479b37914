package calbelia.mafamily.utils.order;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import calbelia.mafamily.entity.AppInfo;

public class DateTimeComparator {
	
	public static  class APP implements Comparator<List<AppInfo>>{  
		@Override  
		public int compare(List<AppInfo> o1, List<AppInfo> o2) {  
			Date date1 = new Date(o1.get(0).getDiffers());
			Date date2 = new Date(o2.get(0).getDiffers());
			// Later getDiffers of each list's first element sorts first; ties return 0,
			// and an empty list throws.
			if (date2.after(date1)) {
				return 1;
			}else if (date1.after(date2)) {
				return -1;
			}else{
				return 0;
			} 
		} 
	} 

}
