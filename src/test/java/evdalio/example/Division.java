/*
 * Example entity whose departments list is the inverse side mapped by Department.division, so it
 * holds no join column of its own.
 */
package evdalio.example;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

/**
 * 示例: 事业部
 */
@Entity
public class Division {

	private List<Department> departments;

	@OneToMany(mappedBy = "division")
	public List<Department> getDepartments() {
		return departments;
	}
}
